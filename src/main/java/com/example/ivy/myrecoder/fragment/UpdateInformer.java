/*
 * Holder-class singleton keeping an ordered list of OnUpdateCallBack listeners with no duplicates
 * by equals. The instance is created on the first getInstance call; removeCallback of an
 * unregistered listener changes nothing.
 */
package com.example.ivy.myrecoder.fragment;

import java.util.ArrayList;

/**
 * Singleton that passes the next suggested recording name and its number to every registered
 * update listener.
 */
public class UpdateInformer {
    private ArrayList<OnUpdateCallBack> callbacks;

    private UpdateInformer(){
        callbacks=new ArrayList<>();
    }
    public static UpdateInformer getInstance(){
        return UHolder.instance;
    }

    public void addCallback(OnUpdateCallBack callback){
        if(callbacks.contains(callback)){
            return;
        }
        callbacks.add(callback);
    }

    public void removeCallback(OnUpdateCallBack callback){
        callbacks.remove(callback);
    }

    /**
     * Calls each listener synchronously with the same name and number; a listener that adds or
     * removes a listener during the call can make the ArrayList iterator throw
     * ConcurrentModificationException.
     */
    public void notifyUpdate(String name,int number){
        for(OnUpdateCallBack callback:callbacks){
            callback.onUpdate(name,number);
        }
    }

    private static class UHolder{
        private static UpdateInformer instance=new UpdateInformer();
    }

    public interface OnUpdateCallBack{
        void onUpdate(String name,int number);
    }

}
