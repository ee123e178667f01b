/*
 * Lazily created singleton that passes a long id to every registered OnCompleteCallback. Listeners
 * are called in registration order, synchronously on the caller's thread.
 */
package com.example.ivy.myrecoder.fragment;

import java.util.ArrayList;

public class CompleteInformer {
    private ArrayList<OnCompleteCallback> callbacks;

    private CompleteInformer(){
        callbacks=new ArrayList<>();
    }
    public static CompleteInformer getInstance(){
        return CompleteHolder.instance;
    }

    public void addCallback(OnCompleteCallback callback){
        // Adding a listener that is already present, by equals, is ignored, so each notifyComplete
        // reaches it once.
        if(callbacks.contains(callback)){
            return;
        }
        callbacks.add(callback);
    }

    public void removeCallback(OnCompleteCallback callback){
        callbacks.remove(callback);
    }

    public void notifyComplete(long id){
        for(OnCompleteCallback callback:callbacks){
            callback.callback(id);
        }
    }

    private static class CompleteHolder{
        private static CompleteInformer instance=new CompleteInformer();
    }

    public interface OnCompleteCallback{
        void callback(long id);
    }
}
