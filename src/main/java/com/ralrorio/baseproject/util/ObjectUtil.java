/*
 * Provides four arithmetic steps driven by a JSON object whose "what" and "by" keys name two
 * properties. The value named by "what" is multiplied, divided, increased or reduced by the value
 * named by "by", and the result is written back to the "what" property. Each method asks
 * PropertyManager for both values through one shared listener and computes only once that listener
 * has received both. A result with no fractional part is stored as a Long; any other result is
 * stored as a Double.
 */
package com.ralrorio.baseproject.util;

import android.content.Context;

import com.ralrorio.baseproject.app.data.PropertyManager;

import org.json.JSONObject;

public class ObjectUtil {

    public static void multiply(final Context c, final JSONObject obj){
        // Without both keys nothing is requested, and the target property is left unchanged.
        if (!obj.has("what") || !obj.has("by"))
            return;
        PropertyManager.PropertyListener listener = new PropertyManager.PropertyListener() {
            // These fields belong to this one listener instance, so each call keeps its own pair
            // of operands until both have arrived, in either order.
            Object what=null,by=null;
            @Override
            public void onPropertyReady(String s, Object o) {
                // A null answer, or one that prints as "null", is dropped, so if either property
                // has no value the result is never written.
                if (o==null || o.toString().equals("null"))
                    return;
                if (s.equals("what"))
                    what = o;
                else if (s.equals("by"))
                    by = o;

                if (what==null || by==null)
                    return;
                try {
                    // Both operands are parsed from their string forms, so Long, Double or numeric
                    // String values all work. A non-numeric value throws NumberFormatException,
                    // which the catch logs without writing anything.
                    Double result = Double.parseDouble(what.toString()) * Double.parseDouble(by.toString());
                    // result % 1 == 0 picks the stored type: 6 times 4 gives 24.0, stored as Long
                    // 24, while 2.5 times 3 gives 7.5, stored as a Double. Whole numbers outside
                    // the long range are clamped by longValue.
                    if (result % 1 == 0)
                        PropertyManager.set(obj.getString("what"), new Long(result.longValue()));
                    else
                        PropertyManager.set(obj.getString("what"), result);
                }
                catch (Exception e){e.printStackTrace();}
            }
        };
        try {
            // The tags "what" and "by" given here are the values that onPropertyReady compares s
            // with to tell the two answers apart.
            PropertyManager.get(obj.getString("what"),c, listener,"what");
            PropertyManager.get(obj.getString("by"),c, listener, "by");
        }
        catch (Exception e){e.printStackTrace();}
    }

    public static void divide(final Context c, final JSONObject obj){
        if (!obj.has("what") || !obj.has("by"))
            return;
        PropertyManager.PropertyListener listener = new PropertyManager.PropertyListener() {
            Object what=null,by=null;
            @Override
            public void onPropertyReady(String s, Object o) {
                if (o==null || o.toString().equals("null"))
                    return;
                if (s.equals("what"))
                    what = o;
                else if (s.equals("by"))
                    by = o;

                if (what==null || by==null)
                    return;
                try {
                    // Division by zero does not throw for doubles: 1 / 0 gives Infinity and 0 / 0
                    // gives NaN. Neither passes the % 1 test, so each is stored as a Double.
                    Double result = Double.parseDouble(what.toString()) / Double.parseDouble(by.toString());
                    if (result % 1 == 0)
                        PropertyManager.set(obj.getString("what"), new Long(result.longValue()));
                    else
                        PropertyManager.set(obj.getString("what"), result);
                }
                catch (Exception e){e.printStackTrace();}
            }
        };
        try {
            PropertyManager.get(obj.getString("what"),c, listener,"what");
            PropertyManager.get(obj.getString("by"),c, listener, "by");
        }
        catch (Exception e){e.printStackTrace();}
    }

    public static void increase(final Context c, final JSONObject obj){
        if (!obj.has("what") || !obj.has("by"))
            return;
        PropertyManager.PropertyListener listener = new PropertyManager.PropertyListener() {
            Object what=null,by=null;
            @Override
            public void onPropertyReady(String s, Object o) {
                if (o==null || o.toString().equals("null"))
                    return;
                if (s.equals("what"))
                    what = o;
                else if (s.equals("by"))
                    by = o;

                if (what==null || by==null)
                    return;
                try {
                    // With what at 10 and by at 2.5, the sum is 12.5 and stays a Double; with by
                    // at 5, the sum 15.0 becomes Long 15.
                    Double result = Double.parseDouble(what.toString()) + Double.parseDouble(by.toString());
                    if (result % 1 == 0)
                        PropertyManager.set(obj.getString("what"), new Long(result.longValue()));
                    else
                        PropertyManager.set(obj.getString("what"), result);
                }
                catch (Exception e){e.printStackTrace();}
            }
        };
        try {
            PropertyManager.get(obj.getString("what"),c, listener,"what");
            PropertyManager.get(obj.getString("by"),c, listener, "by");
        }
        catch (Exception e){e.printStackTrace();}
    }

    public static void reduce(final Context c, final JSONObject obj){
        if (!obj.has("what") || !obj.has("by"))
            return;
        PropertyManager.PropertyListener listener = new PropertyManager.PropertyListener() {
            Object what=null,by=null;
            @Override
            public void onPropertyReady(String s, Object o) {
                if (o==null || o.toString().equals("null"))
                    return;
                if (s.equals("what"))
                    what = o;
                else if (s.equals("by"))
                    by = o;

                if (what==null || by==null)
                    return;
                try {
                    // The by value is subtracted from the what value: 3 minus 5 gives -2.0, which
                    // is whole and is stored as Long -2.
                    Double result = Double.parseDouble(what.toString()) - Double.parseDouble(by.toString());
                    if (result % 1 == 0)
                        PropertyManager.set(obj.getString("what"), new Long(result.longValue()));
                    else
                        PropertyManager.set(obj.getString("what"), result);
                }
                catch (Exception e){e.printStackTrace();}
            }
        };
        try {
            PropertyManager.get(obj.getString("what"),c, listener,"what");
            PropertyManager.get(obj.getString("by"),c, listener, "by");
        }
        catch (Exception e){e.printStackTrace();}
    }

}
