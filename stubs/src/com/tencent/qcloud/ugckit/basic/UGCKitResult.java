// Stand-in for Tencent UGCKit's UGCKitResult (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.basic;

import java.io.Serializable;

/** The outcome of a record / join / pick: the video file, its cover picture and its length (ms). */
public class UGCKitResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public String outputPath;
    public String coverPath;
    public long duration;
}
