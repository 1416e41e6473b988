/*
 * Parses the version-check JSON into public fields through the inherited GetInt and GetString
 * helpers. If the string is not valid JSON the exception is printed and the fields keep their
 * defaults, 0 and null.
 */
package com.tordalor.update;

import com.tordalor.net.parse.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category APP更新 数据解析类
 */
public class UpgradeEntity extends BaseEntity {

    public int versionNumber; // 版本号
    public String downloadUrl; // 下载link
    public String fileName; // 下载文件名称
    public String title; // 更新title
    public String content; // 更新内容


    @Override
    public void parser(String pJsonStr) {

        try {

            // The JSONObject constructor throws before any field is read when the input is
            // malformed.
            JSONObject jsonData = new JSONObject(pJsonStr);

            GetInt("versionNumber", jsonData, this);
            GetString("downloadUrl", jsonData, this);
            GetString("fileName", jsonData, this);
            GetString("title", jsonData, this);
            GetString("content", jsonData, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
