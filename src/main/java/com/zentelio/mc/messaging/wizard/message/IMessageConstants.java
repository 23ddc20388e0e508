/*
 * Defines the keys under which the message wizard's steps store and read values in the shared
 * WizardData. Each key serves only as a map key, so its text matters only in that no two keys may
 * be equal.
 */
package com.zentelio.mc.messaging.wizard.message;

public interface IMessageConstants {

    /**
     * Present only when an existing message is being edited; step 1 removes it when the user
     * accepts a rename.
     */
    public static final String MESSAGE_HOLDER_TO_UPDATE = "update the properties of this message";
    public static final String MESSAGE_NAME = "message_holder name";
    public static final String MESSAGE_GROUP = "message_holder messaging_group";
    public static final String MESSAGE_TOPIC = "message_holder topic";
	public static final String MESSAGE_PROPERTIES = "message_holder message properties";
	public static final String SCHEDULED_DATE = "date_time that message will be scheduled";    
	public static final String STEP4_IN_PROGRESS = "step4 is in progress";
	public static final String STEP4_SCHEDULING_OPTION = "choice whether to send message once or repetitively";
  
        
    public static final String NO_SCHEDULE_SPECIFIED = "add this message with no schedule";
    public static final String SPECIFY_JOBSCHEDULE_CLASSNAME = "use special job_schedule class";
    public static final String SCHEDULE_REPETITIVELY = "use generic houly/yearly job_schedule";
    public static final String JOB_SCHEDULE_OBJECT = "use this object as the job_schedule";
}
