/*
 * Server reply that adds a list of messages to the common code, msg, key and token fields.
 */
package com.raltalor.housekeeping.business.model.result;

import com.raltalor.housekeeping.business.model.MessageInfo;

import java.util.List;

public class MessageInfoResult extends BaseResult {
    private static final long serialVersionUID = -3454077025954512613L;

    public List<MessageInfo> data;

}
