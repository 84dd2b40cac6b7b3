/*
 * Diary categories kept as two parallel lists: index i of typeIds and typeNames is the same
 * category, so both lists must change together.
 */
package com.dordelix.ui.mydiary;

import java.util.ArrayList;

/**
 * 日记类别列表: 类别 id 与名称, 下标一一对应
 *  
 */
final class BlogTypeList
{
    public ArrayList<String> typeNames;
    public ArrayList<String> typeIds;

    final CreateDiaryActivity activity;
    
    BlogTypeList(CreateDiaryActivity ctcd)
    {
    	activity = ctcd;
        typeIds = new ArrayList<String>();
        typeNames = new ArrayList<String>();
    }
}
