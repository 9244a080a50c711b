/*
 * Builds the fixed table of video encoder presets that the superclass methods work on, each
 * wrapping a BRTCDef.BRTCVideoEncParam. initSupportedVideoPropList fills the inherited
 * lstVideoProps with twenty presets, all at 15 fps, using createParam to set width, height, frame
 * rate and bandwidth. Each BRTCVideoProps keeps its parameter object, and updateProps copies the
 * inherited frameRate and bitRate back into it. The remaining overrides only delegate to the
 * superclass.
 */
package com.baijiayun.bjyrtcengine;

import org.jaltavia.sdk.BRTCDef;

public class BRTCVideoEncConfig extends VideoEncConfig {
    public class BRTCVideoProps extends VideoBaseProps {
        /**
         * Kept so that updateProps writes changed values into the same parameter object that was
         * given to the constructor.
         */
        public BRTCDef.BRTCVideoEncParam brtcVideoParam;

        public BRTCVideoProps(BRTCDef.BRTCVideoEncParam param) {
            // The base fields start from the param, with its bandWidth passed as the bit rate.
            super(new VideoResolution(param.width, param.height),
                    param.fps,
                    param.bandWidth);

            this.brtcVideoParam = param;
        }

        @Override
        public void updateProps() {
            // Only fps and bandWidth are written back; width and height in the param stay as
            // constructed.
            brtcVideoParam.fps = frameRate;
            brtcVideoParam.bandWidth = bitRate;
        }

        @Override
        public String toString() {
            // min reads the param's bandWidth while max reads the inherited bitRate, so the two
            // agree right after updateProps has run.
            return "[" + resolution.width + "x" + resolution.height + "@" + frameRate + "fps, min:" + brtcVideoParam.bandWidth + ", max:" + bitRate + "]";
        }
    }

    /**
     * The max argument is stored as bandWidth; no minimum is recorded in the param.
     */
    BRTCDef.BRTCVideoEncParam createParam(int width, int height, int fps, int max) {
        BRTCDef.BRTCVideoEncParam param = new BRTCDef.BRTCVideoEncParam();
        param.width = width;
        param.height = height;
        param.bandWidth = max;
        param.fps = fps;

        return param;
    }

    @Override
    protected void initSupportedVideoPropList() {
        // The four base presets come first, and the rest are appended after them in this order;
        // each resolution appears only once in the list.
        lstVideoProps.add(new BRTCVideoProps(createParam(320, 240, 15, 250)));
        lstVideoProps.add(new BRTCVideoProps(createParam(640, 480, 15, 300)));
        lstVideoProps.add(new BRTCVideoProps(createParam(1280, 720, 15, 1200)));
        lstVideoProps.add(new BRTCVideoProps(createParam(1920, 1080, 15, 3000)));

        // 在列表中添加更多视频属性 begin.
        // 160*90, 15fps, 100kbps
        lstVideoProps.add(new BRTCVideoProps(createParam(160, 90, 15, 100)));
        // 120*120, 15fps, 80kbps
        lstVideoProps.add(new BRTCVideoProps(createParam(120, 120, 15, 80)));
        // 160*160, 15fps, 100kbps
        lstVideoProps.add(new BRTCVideoProps(createParam(160, 160, 15, 100)));
        // 270*270, 15fps, 200kbps
        lstVideoProps.add(new BRTCVideoProps(createParam(270, 270, 15, 200)));
        // 160*120, 15fps, 100kbps
        lstVideoProps.add(new BRTCVideoProps(createParam(160, 120, 15, 100)));
        // 240*180, 15fps, 150kbps
        lstVideoProps.add(new BRTCVideoProps(createParam(240, 180, 15, 150)));
        // 256*144, 15fps, 150kbps
        lstVideoProps.add(new BRTCVideoProps(createParam(256, 144, 15, 150)));
        // 280*210, 15fps, 200kbps
        lstVideoProps.add(new BRTCVideoProps(createParam(280, 210, 15, 200)));
        // 320*180, 15fps, 250kbps
        lstVideoProps.add(new BRTCVideoProps(createParam(320, 180, 15, 250)));
        // 400*300, 15fps, 300kbps
        lstVideoProps.add(new BRTCVideoProps(createParam(400, 300, 15, 300)));
        // 480*270, 15fps, 350kbps
        lstVideoProps.add(new BRTCVideoProps(createParam(480, 270, 15, 350)));
        // 480*360, 15fps, 400kbps
        lstVideoProps.add(new BRTCVideoProps(createParam(480, 360, 15, 400)));
        // 480*480, 15fps, 350kbps
        lstVideoProps.add(new BRTCVideoProps(createParam(480, 480, 15, 350)));
        // 640*360, 15fps, 550kbps
        lstVideoProps.add(new BRTCVideoProps(createParam(640, 360, 15, 550)));
        // 960*540, 15fps, 850kbps
        lstVideoProps.add(new BRTCVideoProps(createParam(960, 540, 15, 850)));
        // 960*720, 15fps, 1000kbps
        lstVideoProps.add(new BRTCVideoProps(createParam(960, 720, 15, 1000)));
        // 在列表中添加更多视频属性 end.
    }

    @Override
    public void updateVideoPropByName(int width, int height, int fps, int min, int max) {
        // The min argument is not used here; it is passed on unchanged to the superclass.
        super.updateVideoPropByName(width, height, fps, min, max);
    }

    @Override
    public VideoBaseProps getSelectedVideoProp() {
        return super.getSelectedVideoProp();
    }

    @Override
    public VideoBaseProps getVideoProp(int width, int height) {
        return super.getVideoProp(width, height);
    }

    @Override
    public void printSupportedVideoProps() {
        super.printSupportedVideoProps();
    }

    @Override
    public boolean selectVideoByResolution(int width, int height) {
        return super.selectVideoByResolution(width, height);
    }
}
