package com.talreren.dce;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

/**
 * A frame of data returned by the camera contains image data and related information.
 */
public class DCEFrame {

  private byte[] imageData;
  //frame width
  private int width;
  //frame height
  private int height;
  //frame stride
  private int[] strides;
  //image pixel format
  private int pixelFormat;
  //frame id
  private int frameId;
  // Whether the frame is cropped.
  private boolean mIsCropped;

  public DCEFrame(byte[] imageData, int width, int height, int[] strides, int pixelFormat, int frameId) {
    this.imageData = imageData;
    this.width = width;
    this.height = height;
    this.strides = strides;
    this.pixelFormat = pixelFormat;
    this.frameId = frameId;
  }

  /**
   * @hide
   */
  public DCEFrame(DCEFrame frame) {
    if (frame == null) {
      return;
    }

    this.imageData =  frame.imageData;
    this.width = frame.width;
    this.height = frame.height;
    this.strides = frame.strides;
    this.pixelFormat = frame.pixelFormat;
    this.frameId = frame.frameId;
    this.mIsCropped = frame.mIsCropped;
    this.orientation = frame.orientation;
    this.quality = frame.quality;
    if (frame.cropRegion != null) {
      this.cropRegion = new Rect(frame.cropRegion);
    }
  }

  /**
   * The image orientation.
   */
  private int orientation;

  /**
   * The image quality.
   */
  private int quality = 2;

  /**
   * The image is not cropped by default.
   * When the mIsCropped is true, the cropRegion is the cropped image position.
   */
  private Rect cropRegion = null;

  /**
   * <p>Get image byte data.</p>
   *
   * @return {@code byte[]} Image byte data.
   */
  public byte[] getImageData() {
    return imageData;
  }

  /**
   * <p>Set image byte data.</p>
   *
   * @param imageData image byte data.
   */
  public void setImageData(byte[] imageData) {
    this.imageData = imageData;
  }

  /**
   * <p>Get image width.</p>
   *
   * @return {@code int} Image width.
   */
  public int getWidth() {
    return width;
  }

  /**
   * <p>Set image width.</p>
   *
   * @param width image width.
   */
  public void setWidth(int width) {
    this.width = width;
  }

  /**
   * <p>Get image height.</p>
   *
   * @return {@code int} image height.
   */
  public int getHeight() {
    return height;
  }

  /**
   * <p>Set image height.</p>
   *
   * @param height image height.
   */
  public void setHeight(int height) {
    this.height = height;
  }

  /**
   * <p>Get image strides.</p>
   *
   * @return {@code int[]} image strides.
   */
  public int[] getStrides() {
    return strides;
  }

  /**
   * <p>Set image strides</p>
   *
   * @param strides image stride collection.
   */
  public void setStrides(int[] strides) {
    this.strides = strides;
  }

  /**
   * <p>Get image pixel format.</p>
   *
   * @return {@code int} image pixel format.
   */
  public int getPixelFormat() {
    return pixelFormat;
  }

  /**
   * <p>Set image pixel format.</p>
   *
   * @param pixelFormat image pixel format.
   */
  public void setPixelFormat(int pixelFormat) {
    this.pixelFormat = pixelFormat;
  }

  /**
   * <p>Get unique ID of image frame.</p>
   *
   * @return {@code int} Image frame ID.
   */
  public int getFrameId() {
    return frameId;
  }

  /**
   * <p>Set image frame ID.</p>
   *
   * @param frameId image frame ID.
   */
  public void setFrameId(int frameId) {
    this.frameId = frameId;
  }

  /**
   * <p>Get image cropping status.</p>
   *
   * @return {@code boolean} Whether it has been cropped
   */
  public boolean getIsCropped() {
    return mIsCropped;
  }

  /**
   * <p>Sets whether an image has been cropped.</p>
   *
   * @param isCropped Whether it has been cropped.
   */
  public void setIsCropped(boolean isCropped) { mIsCropped = isCropped; }

  /**
   * Get image orientation.
   * @return {@code int} Image orientation.
   */
  public  int getOrientation(){
    return orientation;
  }

  /**
   * <p>Set image orientation.</p>
   *
   * @param orientation image orientation.
   */
  public  void setOrientation(int orientation){
    this.orientation = orientation;
  }

  /**
   * <p>Get image quality.</p>
   *
   * @return {@code int} Image quality.
   */
  public int getQuality() {
    return quality;
  }

  /**
   * <p>Set image quality.</p>
   *
   * @param quality Image quality.
   */
  public void setQuality(int quality) {
    this.quality = quality;
  }

  /**
   * <p>Get the cropping region for the image tag. </p>
   *
   * @return Cropping region for an image tag.
   */
  public Rect getCropRegion() { return cropRegion; }

  /**
   * <p>Set the cropping region for an image.</p>
   *
   * @param cropRegion Cropping region for an image.
   */
  public void setCropRegion(Rect cropRegion) { this.cropRegion = cropRegion; }

  /**
   * <p>Convert image to bitmap format.</p>
   *
   * @return Image bitmap format.
   */
  public Bitmap toBitmap() {
    // Returns null when there is no data. The bytes are fed whole to the YUV-to-RGB intrinsic, and
    // the output is width x height RGBA. Each call creates a new RenderScript context and destroys it
    // with its script and allocations once the bitmap is filled.
    if (imageData == null) return null;
    // The RenderScript context comes from CameraLicenseUtil.getApplication().
    RenderScript rs = RenderScript.create(CameraLicenseUtil.getApplication());
    ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(
            rs, Element.U8_4(rs));

    Type.Builder yuvType = new Type.Builder(rs, Element.U8(rs)).setX(imageData.length);
    Allocation in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

    Type.Builder rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs))
            .setX(width).setY(height);
    Allocation out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);

    in.copyFrom(imageData);
    yuvToRgbIntrinsic.setInput(in);
    yuvToRgbIntrinsic.forEach(out);
    Bitmap bmpout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    out.copyTo(bmpout);
    in.destroy();
    out.destroy();
    yuvToRgbIntrinsic.destroy();
    rs.destroy();
    return bmpout;
  }

  /**
   * Is in dark environment.
   * @return {@code boolean} true or false.
   */
  boolean isInDarkEnvironment() {
    // Returns false when there is no data. Only the first width*height bytes are read, which is
    // the luma plane in the YUV layout toBitmap assumes.
    if (imageData == null) return false;
    int len = width * height;
    int step = 100;// takes a sample every 100 pixels
    long brightness = 0;
    // Example: a 1920x1080 frame has 2,073,600 pixels, which gives 20,736 samples.
    for (int i = 0; i < len; i += step) {
      brightness += (imageData[i] & 0xFF);
    }
    brightness = brightness / (len / step);
    // Frames whose average sampled luma is below 60 out of 255 count as dark.
    if (brightness < 0x3c) {
      return true;
    }
    return false;
  }
}
