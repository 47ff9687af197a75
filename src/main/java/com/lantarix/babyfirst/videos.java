/*
 * Holds one row of the video table in memory: its id, the video number and the seek value, both
 * kept as text to match the table's columns.
 */
package com.lantarix.babyfirst;

public class videos {
	private long id;
	private String video_no;
	private String video_seek;
	
	public videos()
	{
		
	}
	
	public videos(String video_no)
	{
		this.video_no = video_no;
	}
	
	public videos(String video_no, String video_seek)
	{
		this.video_no = video_no;
		this.video_seek = video_seek;
	}
	
	/**
	 * Sets the id as well; getVideo fills all three fields from the row it reads.
	 */
	public videos(int id, String video_no, String video_seek)
	{
		this.id = id;
		this.video_no = video_no;
		this.video_seek = video_seek;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getVideo_no() {
		return video_no;
	}

	public void setVideo_no(String video_no) {
		this.video_no = video_no;
	}

	public String getVideo_seek() {
		return video_seek;
	}

	public void setVideo_seek(String video_seek) {
		this.video_seek = video_seek;
	}
}
