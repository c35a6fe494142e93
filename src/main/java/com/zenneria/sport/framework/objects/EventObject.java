/*
 * Holds a team name and a time string, both empty by default, and only the team has a setter.
 */
package com.zenneria.sport.framework.objects;

public class EventObject {

	public String getTeam() {
		return _team;
	}

	public String getTime() {
		return _time;
	}

	public void set_team(String _team) {
		this._team = _team;
	}

	public String _team = "";
	String _time = "";
	
}
