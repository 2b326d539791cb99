/*
 * An empty Spring component implementing the method-less TaskItemDao interface.
 */
package com.jalnovia.schedule.core.dao.impl;

import com.jalnovia.schedule.core.dao.TaskItemDao;

import org.springframework.stereotype.Component;

@Component
public class TaskItemDaoImpl implements TaskItemDao {

	
}
