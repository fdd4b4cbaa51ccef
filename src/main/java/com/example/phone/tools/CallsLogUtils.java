/*
 * Holds one process-wide LinkedList of ContactBean call-log groups through the eager singleton
 * returned by instance(). setCallsLogs swaps the list, and getCallsLogs returns it, replacing a
 * null with a new empty list.
 */
package com.example.phone.tools;

import com.example.phone.bean.ContactBean;

import java.util.LinkedList;

public class CallsLogUtils {

    static CallsLogUtils logs = new CallsLogUtils();

    private static LinkedList<ContactBean> list = new LinkedList<>();

    private  CallsLogUtils(){

    }

    public synchronized static CallsLogUtils instance(){
        return logs;
    }

    public void setCallsLogs(LinkedList<ContactBean> list1){
        list = list1;
    }

    public LinkedList<ContactBean> getCallsLogs(){
        if(list==null){
            list=new LinkedList<>();
        }
        return list;
    }
}
