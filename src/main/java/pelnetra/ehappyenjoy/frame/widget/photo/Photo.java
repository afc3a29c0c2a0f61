package pelnetra.ehappyenjoy.frame.widget.photo;

/**
 * One image of the phone's media store: file path, folder name, media id, rotation and size in
 * bytes.
 */
public class Photo {
	private String path;
	private String dir;
	private long id;
	private int angle;
	private int size;

	/**
	 * All fields are set once here and have no setters. Size and angle are passed to
	 * BitmapOperation.getBitmap when decoding.
	 */
	public Photo(String path, String dir, long id, int angle, int size) {
		this.path = path;
		this.dir = dir;
		this.id = id;
		this.angle = angle;
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public String getDir() {
		return dir;
	}

	public long getID() {
		return id;
	}

	public int getAngle() {
		return angle;
	}

	public int getSize() {
		return size;
	}
}
