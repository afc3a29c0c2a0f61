/*
 * Hands each candidate point that the ZXing decoder reports to the viewfinder view given at
 * construction, so the view can show it while scanning goes on.
 */
package pelnetra.ehappyenjoy.frame.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * This class handles callbacks when {@link ResultPoint}s are discovered.
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {
  
  /**
   * Set once in the constructor and used for every callback.
   */
  private final ViewfinderViewBarCode viewfinderView;
  
  public ViewfinderResultPointCallback(ViewfinderViewBarCode viewfinderView) {
    this.viewfinderView = viewfinderView;
  }
  
 @Override
  public void foundPossibleResultPoint(ResultPoint point) {
	 //当获取到结果点位置信息时将，将其添加到显示进程中
    viewfinderView.addPossibleResultPoint(point);
  }
  
}
