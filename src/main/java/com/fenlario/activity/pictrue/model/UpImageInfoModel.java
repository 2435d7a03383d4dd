/*
 * Serializable holder for one pending image upload: the local file path, extra URL parameters kept
 * per upload kind, and the upload type. The type is used in getFormatUrl to choose which upload
 * endpoint template to fill.
 */
package com.fenlario.activity.pictrue.model;

import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.service.UpPicService;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Map;

public class UpImageInfoModel implements Serializable {

    /**
     * 上传图片需要封装的信息
     */
    private static final long serialVersionUID = 1847660769438458484L;

    /**
     * 图片在手机中的路径
     */
    private String filePath;

    /**
     * 上传图片url中需要携带的参数, 由于不同用途的图片上传后服务器返回结构不同,
     * 这里的参数是为了保留不同上传图片接口中特有的参数
     */
    private Map<String, String> paramMap;

    /**
     * Chooses the endpoint; huodong, share and task use one template, any other value, including
     * null, uses the public one.
     */
    private UpPicService.UpPicType picType;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    /**
     * MessageFormat fills placeholders {0}, {1} and {2} with true, the filePath argument and
     * token, in that order. The parameter shadows the field, so the argument, not the stored path,
     * goes into the URL.
     */
    public String getFormatUrl(String token, String filePath) {
        String requestUrl = "";
        if (picType == UpPicService.UpPicType.huodong || picType == UpPicService.UpPicType.share
                || picType == UpPicService.UpPicType.task) {
            requestUrl = HttpParameters.getUpPicUrl();
        } else {
            requestUrl = HttpParameters.getUpPublicPicUrl();
        }
        return MessageFormat.format(requestUrl, true, filePath, token);
    }

    public UpPicService.UpPicType getPicType() {
        return picType;
    }

    public void setPicType(UpPicService.UpPicType picType) {
        this.picType = picType;
    }

}
