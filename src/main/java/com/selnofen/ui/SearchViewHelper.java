/*
 * Reaches the text field inside an androidx SearchView through its search_src_text id and changes
 * either its cursor visibility or its click handler.
 */
package com.selnofen.ui;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.selnofen.R;

public class SearchViewHelper
{
    public static void setCursorVisible(SearchView searchView, boolean cursorVisible)
    {
        // The field is looked up again on each call; the helper keeps no reference to it.
        AutoCompleteTextView autoCompleteTextView = searchView.findViewById(R.id.search_src_text);
        autoCompleteTextView.setCursorVisible(cursorVisible);
    }

    public static void setSearchClickListener(SearchView searchView, View.OnClickListener onClickListener)
    {
        AutoCompleteTextView autoCompleteTextView = searchView.findViewById(R.id.search_src_text);
        autoCompleteTextView.setOnClickListener(onClickListener);
    }
}
