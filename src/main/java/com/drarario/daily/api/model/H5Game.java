/*
 * Serializable Gson-mapped entry whose id comes from the uppercase ID key and whose link comes
 * from shulink.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class H5Game implements Serializable  {
  
    private static final long serialVersionUID = 361474083074033233L;

    @SerializedName("ID")
	public int id;
    @SerializedName("name")
   	public String name;
    @SerializedName("desc")
   	public String desc;
    @SerializedName("icon")
   	public String icon;
    @SerializedName("shulink")
   	public String link;
	
    @Override
    public String toString() {
		// The debug text lists only id, name and link, leaves desc and icon out, and prints null
		// fields as the word null.
		String id = "id -> " + this.id;
		String name = "name -> " + this.name;
		String link = "link -> " + this.link;
		return "\n" + id + "\n" + name + "\n" + link + "\n\n\n";
    }

}
