/*
 * Serializable holder pairing a category name with its channels, starting with an empty list.
 */
package com.calrero.iptv.data;

import com.calrero.iptv.model.Channel;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable{

	public String name;
	public ArrayList<Channel> channels = new ArrayList<Channel>();
	
	public Category()
	{
	}
}
