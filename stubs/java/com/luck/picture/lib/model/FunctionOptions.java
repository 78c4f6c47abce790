// Stand-in (stubs/java): replaces FunctionOptions (com.luck.picture.lib.model), the options of the
// picture picker. Written from the app's calls only.
package com.luck.picture.lib.model;

/**
 * Options of {@link PictureConfig#openPhoto}. The stand-in picker takes the newest images without a
 * selection screen, so only these options take effect: the type (1, images; the only kind it
 * picks), the number to pick, whether GIFs count, cropping to cropW x cropH, and the JPEG quality
 * of the cropped file. The others (screen, compression and crop-screen settings) are accepted and
 * have no effect here.
 */
public class FunctionOptions {

    int type = 1;
    int maxSelectNum = 1;
    boolean gif = true;
    boolean enableCrop;
    int cropW;
    int cropH;
    int compressQuality = 90;

    public static class Builder {
        private final FunctionOptions options = new FunctionOptions();

        public Builder setType(int type) {
            options.type = type;
            return this;
        }

        public Builder setMaxSelectNum(int maxSelectNum) {
            options.maxSelectNum = maxSelectNum;
            return this;
        }

        public Builder setGif(boolean gif) {
            options.gif = gif;
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            options.enableCrop = enableCrop;
            return this;
        }

        public Builder setCropW(int cropW) {
            options.cropW = cropW;
            return this;
        }

        public Builder setCropH(int cropH) {
            options.cropH = cropH;
            return this;
        }

        public Builder setCompressQuality(int compressQuality) {
            options.compressQuality = compressQuality;
            return this;
        }

        // Accepted without effect in this stand-in (see the class comment).

        public Builder setCropMode(int cropMode) {
            return this;
        }

        public Builder setEnablePixelCompress(boolean enable) {
            return this;
        }

        public Builder setEnableQualityCompress(boolean enable) {
            return this;
        }

        public Builder setMinSelectNum(int minSelectNum) {
            return this;
        }

        public Builder setSelectMode(int selectMode) {
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            return this;
        }

        public Builder setCircularCut(boolean circularCut) {
            return this;
        }

        public Builder setCompressFlag(int compressFlag) {
            return this;
        }

        public Builder setCustomQQ_theme(int theme) {
            return this;
        }

        public Builder setMaxB(int maxB) {
            return this;
        }

        public Builder setGrade(int grade) {
            return this;
        }

        public Builder setImageSpanCount(int imageSpanCount) {
            return this;
        }

        public Builder setNumComplete(boolean numComplete) {
            return this;
        }

        public Builder setFreeStyleCrop(boolean freeStyleCrop) {
            return this;
        }

        public FunctionOptions create() {
            return options;
        }
    }
}
