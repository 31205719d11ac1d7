// Stand-in for Tencent LiteAV's TXUGCPartsManager (native media SDK that can't run here); a plain stand-in.
package com.tencent.ugc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The parts (files) of a recording, in the order recorded, with their lengths. Deleting a part
 * removes its file.
 */
public class TXUGCPartsManager {
    private final List<String> paths = new ArrayList<>();
    private final List<Long> durations = new ArrayList<>();

    /** The part files, oldest first. */
    public List<String> getPartsPathList() {
        return new ArrayList<>(paths);
    }

    /** Total length (ms) of the parts. */
    public long getDuration() {
        long total = 0;
        for (Long d : durations) {
            total += d;
        }
        return total;
    }

    public void deleteLastPart() {
        if (paths.isEmpty()) {
            return;
        }
        int last = paths.size() - 1;
        new File(paths.remove(last)).delete();
        durations.remove(last);
    }

    /** Keeps a part the recorder just ended: its file and length (ms). */
    void addPart(String path, long durationMs) {
        paths.add(path);
        durations.add(durationMs);
    }

    public void deleteAllParts() {
        while (!paths.isEmpty()) {
            deleteLastPart();
        }
    }
}
