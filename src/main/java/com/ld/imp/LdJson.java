/*
 * Wraps one org.json JSONObject for building and reading the messages exchanged with the game
 * logic. The adders put values under a key and print the stack trace on a JSONException instead of
 * throwing. The getters return 0, an empty string or an empty list when the key is missing, and
 * getJsonStr serializes the result.
 */
package com.ld.imp;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LdJson {
    private JSONObject _jo;

    LdJson() {
        _jo = new JSONObject();
    }


    void addInt(String k, int v) {
        try {
            _jo.put(k, v);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Round-trips the string through its default-charset bytes into a UTF-8 String, then stores
     * the Base64.encode output of those bytes under k.
     */
    void addStrBase64(String k, String v) {
        try {
            byte[] bs = v.getBytes();
            try {
                v = new String(bs, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            _jo.put(k, Base64.encode(v.getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void addStrArr(String k, ArrayList<String> v) {
        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < v.size(); i++) {
                String t = v.get(i);
                arr.put(t);
            }
            _jo.put(k, arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void addIntArr(String k, ArrayList<Integer> v) {
        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < v.size(); i++) {
                int t = v.get(i);
                arr.put(t);
            }
            _jo.put(k, arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void addStr(String k, String v) {
        try {
            _jo.put(k, v);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges every top-level key of the parsed JSON text into this object, replacing values under
     * the same key. Text that fails to parse throws before any key is copied, which leaves the
     * object unchanged.
     */
    void addJsonStr(String v) {
        try {
            JSONObject t = new JSONObject(v);
            Iterator<String> it = t.keys();
            while(it.hasNext()){
                String key = it.next();
                Object value = t.get(key);
                _jo.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * A missing key, or a value that cannot become an int, yields 0, which cannot be told apart
     * from a stored 0.
     */
    int getInt(String k) {
        int ret = 0;
        try{
            ret = _jo.getInt(k);
        }catch(JSONException e){
        }
        return ret;
    }
    /**
     * Returns an empty string when the key is absent, so callers such as IAB never get null.
     */
    String getStr(String k) {
        String ret = "";
        try{
            ret = _jo.getString(k);
        }catch(JSONException e){
        }
        return ret;
    }

    /**
     * Each element is also logged. An absent key gives an empty list, while an error partway
     * through keeps the elements read so far.
     */
    List<String> getStrArr(String k) {
        List<String> ret =  new ArrayList<String>();
        try {
            if(_jo.has(k)) {
                JSONArray arr = _jo.getJSONArray(k);
                for (int i = 0; i < arr.length(); i++) {
                    LdUtil.log(arr.getString(i));
                    ret.add(arr.getString(i));
                }
            }
        } catch (JSONException e) {
            LdUtil.log("getStrArr error");
            e.printStackTrace();
        }
        return ret;
    }
    List<Integer> getIntArr (String k){
        List<Integer> ret =  new ArrayList<Integer>();
        try{
            if(_jo.has(k)){
                JSONArray arr = _jo.getJSONArray(k);
                for (int i=0; i<arr.length(); i++){
                    ret.add(arr.getInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    String getJsonStr() {
        return _jo.toString();
    }
}
