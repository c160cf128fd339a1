/*
 * Collects a table name and where clauses, then runs a query or an update on the given
 * SQLiteDatabase with the joined selection and its arguments.
 */
package com.selnofen.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One table with where clauses ANDed together, each in parentheses, and their arguments in order.
 */
public class QueryBuilder
{
    private String table;
    private final StringBuilder selection = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public void table(String table)
    {
        this.table = table;
    }

    public void where(String selection, String... args)
    {
        // An empty clause is skipped along with its arguments, so they never reach the argument
        // list.
        if(TextUtils.isEmpty(selection)) {
            return;
        }
        if(this.selection.length() > 0) {
            this.selection.append(" AND ");
        }
        // For example, where("a=?", "1") and then where("b=?", "2") give (a=?) AND (b=?) with
        // arguments [1, 2]. The parentheses keep an OR inside one clause apart from the other
        // clauses.
        this.selection.append("(").append(selection).append(")");
        if(args != null) {
            Collections.addAll(this.args, args);
        }
    }

    private String getSelection()
    {
        // With no clauses this is null, so query returns every row and update changes every row.
        return this.selection.length() > 0 ? this.selection.toString() : null;
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String orderBy)
    {
        return db.query(table, projection, getSelection(), args.toArray(new String[0]), null, null, orderBy);
    }

    public int update(SQLiteDatabase db, ContentValues values)
    {
        return db.update(table, values, getSelection(), args.toArray(new String[0]));
    }

    @Override
    public String toString()
    {
        return "QueryBuilder(table=" + table + ", selection=" + getSelection() + ", args=" + args + ")";
    }
}
