/*
 * Empty serializable type with no fields besides serialVersionUID.
 */
package com.raltalor.housekeeping.business.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

}
