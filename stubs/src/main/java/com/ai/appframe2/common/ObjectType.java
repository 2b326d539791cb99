// Stand-in for the application framework's ObjectType, which is not available here.
// Only the type is referenced (CommonUtils keeps an unused field of it); it has no members.
package com.ai.appframe2.common;

public interface ObjectType {
}
