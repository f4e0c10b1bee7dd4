/*
 * Request body for a schedule edit: a list of hour values and one status.
 */
package com.raltalor.housekeeping.business.model.request;

import java.io.Serializable;
import java.util.List;

public class ScheduleEditRequestInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public List<Integer> hours;
    public int status;

}
