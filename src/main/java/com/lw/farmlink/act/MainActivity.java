/*
 * Subclass that adds nothing; all of its behaviour is inherited from HomeAct.
 */
package com.lw.farmlink.act;

import android.os.Bundle;

public class MainActivity extends HomeAct{

     @Override
     protected void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
     }
}
