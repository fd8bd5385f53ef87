package com.sylelix.epodroznik.android.datamodel.autopromotion;

import java.io.Serializable;

/**
 * The door-to-door billboard shown above a promoted item.
 */
public class Door2DoorBillboardParams implements Serializable {

	private static final long serialVersionUID = 6403917655205721337L;
}
