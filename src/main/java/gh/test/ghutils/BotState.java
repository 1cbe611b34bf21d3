package gh.test.ghutils;

import java.awt.geom.Point2D;

/**
 * This holds the state of one bot at one tick, as TickState records it. The bearing and time
 * passed in are not kept: nothing reads them back.
 *
 */

public class BotState {
	private Point2D.Double position;
	private double absBearing, heading, distance, speed, energy;
	private int direction, accBin, velBin, wallBin, dl14Bin;

	public BotState(Point2D.Double position, double absBearing, double bearing, double heading,
			double distance, double speed, double energy, int direction, int accBin, int velBin,
			int wallBin, int dl14Bin, long time) {
		this.position = position;
		this.absBearing = absBearing;
		this.heading = heading;
		this.distance = distance;
		this.speed = speed;
		this.energy = energy;
		this.direction = direction;
		this.accBin = accBin;
		this.velBin = velBin;
		this.wallBin = wallBin;
		this.dl14Bin = dl14Bin;
	}

	public Point2D.Double getPosition() {
		return position;
	}
	public double getAbsBearing() {
		return absBearing;
	}
	public double getHeading() {
		return heading;
	}
	public double getDistance() {
		return distance;
	}
	public double getSpeed() {
		return speed;
	}
	public double getEnergy() {
		return energy;
	}
	public int getDirection() {
		return direction;
	}
	public int getAccBin() {
		return accBin;
	}
	public int getVelBin() {
		return velBin;
	}
	public int getWallBin() {
		return wallBin;
	}
	public int getDL14Bin() {
		return dl14Bin;
	}
}
