// Stand-in for the danikula video cache: names the cache file of a video url.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
