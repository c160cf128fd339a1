package com.selnofen.model;

import androidx.annotation.NonNull;

import java.util.Objects;

import kotlin.text.StringsKt;

/**
 * Read-only view of a bus stop merged with its optional favorite entry. Code, name, street and
 * services are kept non-null so display and hashing can use them directly.
 */
public final class FavoriteBusStop {
    /** ID from {@link FavoriteInfo} object. */
    private final Integer stopId;

    /** Code from {@link Stop} or {@link FavoriteInfo} object. */
    private final String code;

    /**
     * ID from {@link FavoriteInfo} object, 0 if not set. If greater than zero,
     * "isFavorite" will be true.
     * */
    private final Integer favoriteId;

    /** Alias from {@link FavoriteInfo} object. */
    private final String alias;

    /** Name from {@link Stop} object. */
    private final String name;

    /** Street from {@link Stop} object. */
    private final String street;

    /** Services from {@link Stop} object. */
    private final String services;

    /** True if the favorite ID is greater than zero. */
    private final boolean favorite;

    /** Source {@link FavoriteInfo} object. */
    private final FavoriteInfo source;

    /**
     * busStop must not be null, since it is read without a check. favoriteEntity may be null,
     * which gives a stop that is not a favorite.
     */
    public FavoriteBusStop(FavoriteInfo favoriteEntity, Stop busStop) {
        // The favorite's code wins over the bus stop's, and empty string is the last fallback. A
        // favorite ID of null or 0 is stored as 0 and counts as not a favorite, so only IDs above
        // zero set the flag.
        this(
                favoriteEntity == null ? null : favoriteEntity.getStopId(),
                (favoriteEntity != null && favoriteEntity.getCode() != null) ? favoriteEntity.getCode() : (busStop.getCode() != null ? busStop.getCode() : ""),
                (favoriteEntity != null && favoriteEntity.getFavoriteId() != null) ? favoriteEntity.getFavoriteId() : 0,
                favoriteEntity != null ? favoriteEntity.getAlias() : null,
                busStop.getName() != null ? busStop.getName() : "",
                busStop.getStreet() != null ? busStop.getStreet() : "",
                busStop.getServices() != null ? busStop.getServices() : "",
                (favoriteEntity == null || favoriteEntity.getFavoriteId() == null ? 0 : favoriteEntity.getFavoriteId()) > 0,
                favoriteEntity
        );
    }

    /**
     * Callers must pass non-null code, name, street and services; hashCode uses them without a
     * null check.
     */
    public FavoriteBusStop(Integer stopId, @NonNull String code, Integer favoriteId, String alias,
                    @NonNull String name, @NonNull String street, @NonNull String services,
                    boolean isFavorite, FavoriteInfo source) {

        this.stopId = stopId;
        this.code = code;
        this.favoriteId = favoriteId;
        this.alias = alias;
        this.name = name;
        this.street = street;
        this.services = services;
        this.favorite = isFavorite;
        this.source = source;
    }

    /**
     * Get the user defined alias.
     *
     * @return Alias.
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Get code.
     * code may be empty.
     *
     * @return {@link Stop#getCode()} or {@link FavoriteInfo#getCode()} if set.
     */
    public String getCode() {
        return code;
    }

    /**
     * Get ID of the {@link FavoriteInfo} entity.
     *
     * @return ID of the {@link FavoriteInfo} object if set, otherwise 0.
     */
    public Integer getFavoriteId() {
        return favoriteId;
    }

    /**
     * Get ID of the {@link FavoriteInfo} entity.
     *
     * @return ID of the {@link FavoriteInfo} object,
     * otherwise null.
     */
    public Integer getStopId() {
        return stopId;
    }

    /**
     * Alias if defined, else bus stop name.
     */
    public String getDisplayName() {
        // if alias was set, we display it instead of the name
        return (alias != null && !StringsKt.isBlank(alias)) ? alias : name;
    }

    /**
     * Can be used as bus stop description.
     * <p>
     * "STREET" if alias not set
     * "BUS_STOP_NAME, STREET" if alias set
     */
    public String getDisplayAddress() {
        // if alias was set, the name is shown in front of the street
        return (alias != null && !StringsKt.isBlank(alias)) ?
                (name + ", " + street) :
                street;
    }

    /**
     * Get the bus services.
     *
     * @return Bus stop services.
     */
    public String getServices() {
        return services;
    }

    /**
     * @return True if this bus stop is also a favorite, otherwise false.
     */
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * @return Optional source favorite entity object, otherwise null.
     * */
    public FavoriteInfo getSource() {
        return source;
    }

    /**
     * @return String representation of this object.
     */
    @Override
    @NonNull public String toString() {
        // Includes the full source entity, so its own toString appears inside this one.
        return "FavoriteBusStop(id=" + stopId + ", code=" + code + ", favorite=" + favoriteId + ", alias=" + alias +
                ", _name=" + name + ", _street=" + street + ", services=" + services + ", isFavorite=" + favorite + ", obj=" + source + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof FavoriteBusStop)) return false;

        // Every field counts, including the source entity, so the same stop built from different
        // favorite entries is not equal.
        return (Objects.equals(stopId, ((FavoriteBusStop) o).stopId) &&
                Objects.equals(code, ((FavoriteBusStop) o).code) &&
                Objects.equals(favoriteId, ((FavoriteBusStop) o).favoriteId) &&
                Objects.equals(alias, ((FavoriteBusStop) o).alias) &&
                Objects.equals(name, ((FavoriteBusStop) o).name) &&
                Objects.equals(street, ((FavoriteBusStop) o).street) &&
                Objects.equals(services, ((FavoriteBusStop) o).services) &&
                (favorite == ((FavoriteBusStop) o).favorite) &&
                Objects.equals(source, ((FavoriteBusStop) o).source));
    }

    @Override
    public int hashCode() {
        int result = stopId != null ? stopId.hashCode() : 0;

        // Throws NullPointerException if the second constructor was given a null code; the same
        // holds for name, street and services below.
        result = 31 * result + code.hashCode();
        result = 31 * result + (favoriteId != null ? favoriteId.hashCode() : 0);
        result = 31 * result + (alias != null ? alias.hashCode() : 0);
        result = 31 * result + name.hashCode();
        result = 31 * result + street.hashCode();
        result = 31 * result + services.hashCode();
        result = 31 * result + (favorite ? 1 : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);

        return result;
    }
}
