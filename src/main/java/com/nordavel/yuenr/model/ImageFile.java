/*
 * Serializable record of an image's id, local path and size.
 */
package com.nordavel.yuenr.model;

import java.io.Serializable;

public class ImageFile implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    public long id;
    public String localPath;
    public long size;
}
