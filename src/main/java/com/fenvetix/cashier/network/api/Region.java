/*
 * Mutable tree node with a name, a code and a raw list of children; queryRegionTree builds it
 * level by level and queryDictionary uses it with names only.
 */
package com.fenvetix.cashier.network.api;

import java.util.ArrayList;
import java.util.List;

public class Region {
    String name;

    String code;

    /**
     * Starts as an empty list, so getChildren().add works on a new node; setChildren replaces the
     * list.
     */
    List children=new ArrayList();


    public String getName()
    {
        return this.name;
    }
    public void setName(String name)
    {
        this.name=name;
    }

    public void setChildren(List children)
    {
        this.children=children;
    }

    public String getCode()
    {
        return code;
    }
    public void setCode(String code)
    {
        this.code=code;
    }


    public List getChildren()
    {
        return children;
    }

    @Override
    public String toString(){
        // Reports how many children there are, not their contents.
        return "Region{name='"+ name+"', code='"+ code+"', children count ="+ children.size()+"}";
    }
}
