package com.example.ivy.myrecoder.fragment;

import java.util.ArrayList;

/**
 * Singleton that passes a path and list position to every registered update listener.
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
        // Duplicates are judged by equals(), so each listener is stored once.
        if(callbacks.contains(callback)){
            return;
        }
        callbacks.add(callback);
    }

    public void removeCallback(OnUpdateCallBack callback){
        callbacks.remove(callback);
    }

    /**
     * Listeners run in registration order. They must not register or unregister inside onUpdate,
     * or the loop throws ConcurrentModificationException.
     */
    public void notifyUpdate(String path,int position){
        for(OnUpdateCallBack callback:callbacks){
            callback.onUpdate(path,position);
        }
    }

    private static class UHolder{
        private static UpdateInformer instance=new UpdateInformer();
    }

    public interface OnUpdateCallBack{
        void onUpdate(String path,int position);
    }

}
