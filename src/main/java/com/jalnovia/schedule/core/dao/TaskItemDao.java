/*
 * Declares no methods; TaskItemDaoImpl implements it as an empty Spring component.
 */
package com.jalnovia.schedule.core.dao;

public interface TaskItemDao {

}
