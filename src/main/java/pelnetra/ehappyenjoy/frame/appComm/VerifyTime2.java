/*
 * Counts a static value down by one each second on a background thread. One lazily created shared
 * instance starts that countdown.
 */
package pelnetra.ehappyenjoy.frame.appComm;

/**
 * 倒计时,每秒减一
 */
public class VerifyTime2 {

	public static int LastTime = 0;
	public static VerifyTime2 instance = null;

	public static VerifyTime2 getInstance() {
		if (instance == null) {
			instance = new VerifyTime2();
		}
		return instance;
	}

	public void runTime(int time) {
		LastTime = time;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(1000);
						LastTime -= 1;
						// The loop ends below zero: a start of 2 ticks three times and leaves -1.
						if (LastTime < 0) {
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

}
