package com.dordelix.ui.mydiary;

import java.util.ArrayList;

/**
 * 发动态时一部分(日记)图片信息内部类
 *  
 */
final class DiaryImageHolder
{
    public ArrayList<String> imageNames;
    public ArrayList<String> imagePaths;

    final CreateDiaryActivity activity;
    
    /**
     * Both lists start empty rather than null, so callers can add to them without a null check.
     */
    DiaryImageHolder(CreateDiaryActivity ctcd)
    {
    	activity = ctcd;
        imagePaths = new ArrayList<String>();
        imageNames = new ArrayList<String>();
    }
}
