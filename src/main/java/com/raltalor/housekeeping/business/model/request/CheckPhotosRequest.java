/*
 * Request body that sends the photo items for one order, identified by both barcode and order id.
 */
package com.raltalor.housekeeping.business.model.request;

import com.raltalor.housekeeping.business.model.WashPhotoItem;

import java.io.Serializable;
import java.util.List;

public class CheckPhotosRequest implements Serializable {

    private static final long serialVersionUID = -3032795558842183665L;
    public String barcode;
	public int orderId;
	public List<WashPhotoItem>  orderServiceExpand;

}
