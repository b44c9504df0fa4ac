// Stand-in for Google Play services Tasks (used only with the push stand-in): told when a task ends.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
