/*
 * A multipart body part that writes its bytes to an output stream, reports an optional filename
 * and accepts the entity's CallBackInfo.
 */
package com.almelix.fengbase.http.client.multipart.content;

import com.almelix.fengbase.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {
    
    void writeTo(OutputStream out) throws IOException;
    
    String getFilename();

    void setCallBackInfo(MultipartEntity.CallBackInfo callBackInfo);
}
