package pelnetra.ehappyenjoy.frame.appComm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Not thread-safe: every getter writes the shared form and time fields before get() reads them, so
 * concurrent calls on one instance can mix formats.
 */
public class TimeParser {
	private String defaultForm = "yyyy-MM-dd HH:mm:ss";
	private String form;	//格式化格式
	private long time;		//毫秒
	
	/** 一秒的毫秒数 */
	private long sDiv = 1000; 
	/** 一分钟的毫秒数 */
	private long mDiv = sDiv * 60;
	/** 一时的毫秒数 */
	private long hDiv = mDiv * 60;
	/** 一天的毫秒数 */
	private long dDiv = hDiv * 24;
	/** 一月的毫秒数,按30来算 */
	private long MDiv = dDiv * 30;
	
	/** 最小时间 : 1969-12-31 23:59:59*/
	public static final String MIN_TIME = "1969-12-31 23:59:59";
	/** 最大时间 : 9999-12-31 23:59:59*/
	public static final String MAX_TIME = "9999-12-31 23:59:59";
	/**
	 * 使用默认的格式来格式化时间
	 * @param time 毫秒
	 * @return
	 */
	public String getTime(long time){
		this.form = defaultForm;
		this.time = time;
		return get();
	}
	
	/**
	 * 按指定格式格式化时间
	 * @param time 毫秒
	 * @param form 格式
	 * @return
	 */
	public String getTime(long time, String form){
		this.form = form;
		this.time = time;
		return get();
	}
	
	/**
	 * 格式化时间
	 * @return
	 */
	private String get(){
		// Formatting uses the default time zone, so the hour, day and day counts below are local
		// calendar values, not UTC.
		SimpleDateFormat formatter = new SimpleDateFormat(form); 
		Date curDate = new Date(time);// 由毫秒数得到时间 
		String text = formatter.format(curDate);
		return text;
	}
	
	/**
	 * 获取某个时间点的口语化时间
	 * @param time "yyyy-MM-dd HH:mm:ss"
	 * @return 解析失败时返回null
	 */
	public String getTimeTips(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat(defaultForm);
		try {
			Date data = sdf.parse(time);
			return getTimeTips(data.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取某个时间点的口语化时间
	 * @param time
	 * @return
	 */
	public String getTimeTips(long time) {
		String str = "";
		long now = System.currentTimeMillis();
		// Distance is counted in calendar days, so 23:59 yesterday against 00:01 today gives 1,
		// while a future time gives a negative value and falls to the MM月dd日 branch.
		int disDay = getDayDistance(time, now);
		if(disDay == 0){ //今天
			str = str + "";
		}else if(disDay == 1){ //昨天
			str = str + "昨天";
		}else if(disDay == 2){ //前天
			str = str + "前天";
		}else{
			str = str +getTime(time, "MM月dd日") + " ";
		}
		//时间分段
		int h = getHour(time);
		// Hour 0 and hours 23 and later both give 深夜; each bucket's upper bound is exclusive, e.g.
		// 6:00 is 早上 and 12:00 is 中午.
		if(h < 1){
			str = str +"深夜";
		}else if(h < 6){
			str = str +"凌晨";
		}else if(h < 8){
			str = str +"早上";
		}else if(h < 12){
			str = str +"上午";
		}else if(h < 14){
			str = str +"中午";
		}else if(h < 18){
			str = str +"下午";
		}else if(h < 20){
			str = str +"傍晚";
		}else if(h < 23){
			str = str +"晚上";
		}else{ //more than 23:00
			str = str +"深夜";
		}
		//时间点
		str = str +  getTime(time, "HH:mm");
		return str;
	}
	
	
	/**
	 * 获取月份
	 * @param time
	 * @return
	 */
	public int getMonth(long time){
		this.form = "MM";
		this.time = time;
		return Integer.parseInt(get());
	}
	
	/**
	 * 获取日
	 * @param time
	 * @return
	 */
	public int getDay(long time){
		this.form = "dd";
		this.time = time;
		return Integer.parseInt(get());
	}
	
	/**
	 * 获取年(两位数)
	 * @param time
	 * @return
	 */
	public int getYear(long time){
		this.form = "yy";
		this.time = time;
		return Integer.parseInt(get());
	}
	
	/**
	 * 获取小时
	 * @param time
	 * @return
	 */
	public int getHour(long time){
		this.form = "HH";
		this.time = time;
		return Integer.parseInt(get());
	}
	
	/**
	 * 获取分钟
	 * @param time
	 * @return
	 */
	public int getMinute(long time){
		this.form = "mm";
		this.time = time;
		return Integer.parseInt(get());
	}
	
	/**
	 * 获取秒
	 * @param time
	 * @return
	 */
	public int getSecond(long time){
		this.form = "ss";
		this.time = time;
		return Integer.parseInt(get());
	}
	
	//=====================计算两个时间点的差值始终以00:00:00为准； DayDistance以00:00为准.
	/**
	 * 是否是润年
	 * @param year
	 * @return
	 */
	public boolean isLeap(int year){
		if(year % 400 == 0)
			return true;
		if(year % 100 != 0 && year % 4 == 0)
			return true;
		return false;
	}
	
	/**
	 * 计算从1970年起到指定日期的天数
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public int getDayTo(int year, int month, int day){
		// February is 28 here; the leap day is added only when i == 1 is passed, that is when
		// month is 3 or more.
		int[] m = {31,28,31,30,31,30,31,31,30,31,30,31};
		int ans = 0;
		int i = 1970;
		while(i < year){
			ans +=(isLeap(i))?366:365;
			i++;
		}
		i = 0;
		while(i < month-1){
			ans += m[i];
			if(i==1 && isLeap(year)){
				ans++;
			}
			i++;
		}
		// Counts the day itself, so 1970-01-01 gives 1. Only differences between two results are
		// meaningful.
		ans += day;
		return ans;
	}
	
	/**
	 * 计算从1970年起到指定时间所在日期的天数
	 * @param time 毫秒
	 * @return
	 */
	public int getDayTo(long time){
		// The four-digit year is read because getYear returns only two digits, which would wrap at
		// century boundaries.
		int year = Integer.parseInt(getTime(time, "yyyy"));
		int month = getMonth(time);
		int day = getDay(time);
		return getDayTo(year, month, day);
	}
	
	/**
	 * 以当前天的00:00为准计算两个时间差的天数
	 * @param last
	 * @param now
	 * @return
	 */
	public int getDayDistance(long last, long now){
		int lDay = getDayTo(last);
		int rDay = getDayTo(now);
		int dis = rDay - lDay;
		return dis;
	}
	
	/**
	 * 以当前小时的00分，00秒;为准计算两个时间差的时数
	 * @param last
	 * @param now
	 * @return
	 */
	public long getHourDistance(long last, long now){
		// Whole days times 24 plus the hour-of-day difference; minutes are ignored, so 10:59 to
		// 11:00 counts as one hour.
		long dis = getDayDistance(last,now) * 24;
		dis += getHour(now);
		dis -= getHour(last);
		return dis;
	}
	
	/**
	 * 以当前小时的00分，00秒;为准计算两个时间差的时数
	 * @param last yyyy-MM-dd HH:mm:ss
	 * @param now yyyy-MM-dd HH:mm:ss
	 * @return 解析失败时返回0
	 */
	public long getHourDistance(String last, String now){

		SimpleDateFormat sdf = new SimpleDateFormat(defaultForm);
		try {
			long ll = sdf.parse(last).getTime();
			long rr = sdf.parse(now).getTime();
			// The distance is computed twice, once for the log and once for the return value.
			LogHelper.yLog().v("ll:" + last + ", rr:" + now + ", dis:" + getHourDistance(ll, rr));
			return getHourDistance(ll, rr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 将小时和分钟换算成分钟数
	 * @param hour
	 * @param minute
	 * @return
	 */
	public int getMinuteTo(int hour,int minute){
		// For example (1, 30) gives 90 and (0, 0) gives 0.
		return hour*60+minute;
	}
	
	/**
	 * 以当前分钟的00秒;为准计算两个时间差的分钟数
	 * @param last
	 * @param now
	 * @return
	 */
	public long getMinuteDistance(long last, long now){
		// Builds on the hour distance, so seconds are dropped and only the minute fields are
		// compared.
		long dis = getHourDistance(last,now) * 60;
		dis += getMinute(now);
		dis -= getMinute(last);
		return dis;
	}
	
	/**
	 * Returns 0 when either string fails to parse, which cannot be told apart from a real zero
	 * distance.
	 */
	public long getMinuteDistance(String last, String now){
		
		SimpleDateFormat sdf = new SimpleDateFormat(defaultForm);
		try {
			long ll = sdf.parse(last).getTime();
			long rr = sdf.parse(now).getTime();
			LogHelper.yLog().v("ll:" + last + ", rr:" + now + ", dis:" + getMinuteDistance(ll, rr));
			return getMinuteDistance(ll, rr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
}
