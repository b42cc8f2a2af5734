package de.i42.location.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * A stored location of the device; the timestamp is in milliseconds.
 */
@Table(name = "Locations")
public class Location extends Model {

    @Column(name = "latitude")
    public double latitude;

    @Column(name = "longitude")
    public double longitude;

    @Column(name = "timestamp")
    public long timestamp;

    public Location() {
        super();
    }

    public Location(double latitude, double longitude, long timestamp) {
        super();
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }

    /**
     * All stored locations in the order they were saved, oldest first.
     */
    public static List<Location> getAll() {
        return new Select().from(Location.class).orderBy("Id ASC").execute();
    }

    /**
     * Deletes every stored location but the one saved last.
     */
    public static void deleteAllButLast() {
        new Delete().from(Location.class).where("Id NOT IN (SELECT MAX(Id) FROM Locations)").execute();
    }
}
