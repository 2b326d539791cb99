/*
 * Gives static access to scheduler beans from one Spring context built from applicationContext.xml
 * when the class first loads. Each getter looks a bean up by its fixed name and casts it to the
 * expected type.
 */
package com.jalnovia.schedule.core.common;

import com.jalnovia.schedule.core.service.BpService;
import com.jalnovia.schedule.core.service.BpTaskLogService;
import com.jalnovia.schedule.core.service.ScheduleLogService;
import com.jalnovia.schedule.core.service.TaskItemService;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

public class SpringBeanFactory {
    /**
     * If building the context fails, the first use of this class throws
     * ExceptionInInitializerError and later uses throw NoClassDefFoundError.
     */
    static ApplicationContext context = null;

    static {
        // 初始化jdbcTemplate
        context = new ClassPathXmlApplicationContext("applicationContext.xml");
    }


    public static JdbcTemplate getTemplate() {
        // A missing bean name raises Spring's NoSuchBeanDefinitionException; a bean of another
        // type fails the cast.
        return (JdbcTemplate) context.getBean("jdbcTemplate");
    }

    public static TaskItemService getTaskItemService() {
        return (TaskItemService) context.getBean("taskItemServiceImpl");
    }

	public static ScheduleLogService getScheduleLogService() {
		return (ScheduleLogService) context.getBean("scheduleLogServiceImpl");
	}

	public static BpService getBpService() {
        return (BpService) context.getBean("bpServiceImpl");
    }

    public static BpTaskLogService getBpTaskLogService(){
    	return (BpTaskLogService) context.getBean("bpTaskLogServiceImpl");
	}
}
