/*
 * Reads a text file as UTF-8, preferring a copy in the app's private files directory and falling
 * back to the bundled asset of the same name. loadRulesHtml picks "rules.html" or
 * "rules_nocash.html" based on WithdrawChecker.isWithdrawEnabled(), and loadFileText takes any
 * name. Both return null when an IOException is thrown, and both close the stream in finally.
 */
package com.ads.adapter;

import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.utils.IoUtils;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.strategy.WithdrawChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RulesLoader {
    public static String loadRulesHtml(){
        InputStream inputStream=null;
        try {
            // A downloaded copy in the files directory overrides the bundled asset.
            File file=AppGlobals.getApplication().getFileStreamPath(WithdrawChecker.isWithdrawEnabled()?"rules.html":"rules_nocash.html");
            if(file.exists()){
                inputStream=new FileInputStream(file);
            }else {
                // When the name exists in neither place, open throws, and the catch below leads to
                // a null return.
                inputStream=AppGlobals.getApplication().getAssets().open(WithdrawChecker.isWithdrawEnabled()?"rules.html":"rules_nocash.html");
            }
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return new String(buffer,"utf8");
        } catch (IOException e) {
            Logger.error("JsonConvertBeanHelper","load config error",e);
        }finally {
            IoUtils.closeQuietly(inputStream);
        }
        return null;
    }
    /**
     * Uses the same lookup order and null-on-IOException rule as loadRulesHtml, for the given file
     * name.
     */
    public static String loadFileText(String fileName){
        InputStream inputStream=null;
        try {
            File file=AppGlobals.getApplication().getFileStreamPath(fileName);
            if(file.exists()){
                inputStream=new FileInputStream(file);
            }else {
                inputStream=AppGlobals.getApplication().getAssets().open(fileName);
            }
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return new String(buffer,"utf8");
        } catch (IOException e) {
            Logger.error("JsonConvertBeanHelper","load config error",e);
        }finally {
            IoUtils.closeQuietly(inputStream);
        }
        return null;
    }
}
