/*
 * Serializable record of one scheduled meeting, whose fields AdapterMeetingPlan formats into a
 * list row.
 */
package com.calralix.bluespace.bean;

import java.io.Serializable;

public class MeetingPlan implements Serializable{

    public long id;
    public long time;
    public String date;
    public String start_time;
    public String end_time;
    public String title;
    public String pwd;
}
