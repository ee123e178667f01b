/*
 * Singleton relay that hands a list of Short values to each registered OnRecorderCallback, in
 * registration order, on the caller's thread.
 */
package com.example.ivy.myrecoder.fragment;

import java.util.ArrayList;

public class Informer {
    private ArrayList<OnRecorderCallback> callbacks;

    private Informer(){
        callbacks=new ArrayList<>();
    }
    public static Informer getInstance(){
        return Holder.instance;
    }

    public void addCallback(OnRecorderCallback callback){
        // Duplicates by equals are not added twice.
        if(callbacks.contains(callback)){
            return;
        }
        callbacks.add(callback);
    }

    public void removeCallback(OnRecorderCallback callback){
        callbacks.remove(callback);
    }

    public void notifyData(ArrayList<Short> data){
        // Every listener gets the same list object, so a listener that changes it affects the
        // listeners after it.
        for(OnRecorderCallback callback:callbacks){
            callback.onData(data);
        }
    }

    private static class Holder{
        private static Informer instance=new Informer();
    }

    public interface OnRecorderCallback{
        void onData(ArrayList<Short> data);
    }

}
