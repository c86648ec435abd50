/*
 * ORMLite row holding a cached home payload as a single string, with an id the database generates.
 */
package com.nordavel.yuenr.home.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "home_cache")
public class HomeCache {
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField(columnName = "data")
    public String data;

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public HomeCache(){}

    public HomeCache(String data){
        this.data = data;
    }

}
