/*
 * Holds the local and network image and video paths plus a name for one rich item.
 */
package com.nordavel.yuenr.account.model;

import java.io.Serializable;

/**
 * RichEntity:图文详情
 *
 */
public class RichEntity implements Serializable{
	public String imageUrl;
	public String netImageUrl;
	public String videoUrl;
	public String netVideoUrl;
	public String name;
}
