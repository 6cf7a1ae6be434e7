/*
 * Converts a place-type enum constant into its lowercase, underscore-separated keyword string.
 * Callers pick a constant from the nested enum and pass it to the static lookup, which returns the
 * matching text or null. The class holds no state, so calls need no set-up and may happen in any
 * order. Every enum constant has its own case, and each case yields a string spelled exactly like
 * the constant's name. A constant that matches no case gets the initial value.
 */
package com.dalnetix.android.smartclaims.app.places.util;

/**
 * Has exactly two members, the nested enum and the static lookup method. It has no fields, so no
 * instance is needed to use either one.
 */
public class GooglePlacesTypes {

    /**
     * Constants are listed alphabetically and written in lowercase with underscores, so each name
     * is also the text the lookup returns for it. Declaration order sets ordinal() and
     * compareTo(), so inserting a constant in the middle shifts the ordinal of every constant
     * after it.
     */
    public enum PlaceTypes {
        /**
         * First constant, so its ordinal is 0.
         */
        accounting,
        airport,
        amusement_park,
        aquarium,
        art_gallery,
        atm,
        bakery,
        bank,
        bar,
        beauty_salon,
        bicycle_store,
        book_store,
        bowling_alley,
        bus_station,
        cafe,
        campground,
        car_dealer,
        car_rental,
        car_repair,
        car_wash,
        casino,
        cemetery,
        church,
        city_hall,
        clothing_store,
        convenience_store,
        courthouse,
        dentist,
        department_store,
        doctor,
        electrician,
        electronics_store,
        embassy,
        establishment,
        finance,
        fire_station,
        florist,
        food,
        funeral_home,
        furniture_store,
        gas_station,
        general_contractor,
        geocode,
        grocery_or_supermarket,
        gym,
        hair_care,
        hardware_store,
        health,
        hindu_temple,
        home_goods_store,
        hospital,
        insurance_agency,
        jewelry_store,
        laundry,
        lawyer,
        library,
        liquor_store,
        local_government_office,
        locksmith,
        lodging,
        meal_delivery,
        meal_takeaway,
        mosque,
        movie_rental,
        movie_theater,
        moving_company,
        museum,
        night_club,
        painter,
        park,
        parking,
        pet_store,
        pharmacy,
        physiotherapist,
        place_of_worship,
        plumber,
        police,
        post_office,
        real_estate_agency,
        restaurant,
        roofing_contractor,
        rv_park,
        school,
        shoe_store,
        shopping_mall,
        spa,
        stadium,
        storage,
        /**
         * The constants store and storage are separate, and each maps only to its own string.
         */
        store,
        subway_station,
        synagogue,
        taxi_stand,
        train_station,
        travel_agency,
        university,
        veterinary_care,
        /**
         * Last constant. A constant added after it, or anywhere else, also needs a matching case
         * in getPlaceType, or the lookup returns the initial value for it.
         */
        zoo
    }

    /**
     * Looks up the keyword for one constant by switching on it. The chosen case sets typeValue and
     * breaks, and the single return at the end hands back that value. The result is null only for
     * a null argument. Otherwise it is whatever the matching case assigned.
     */
    public static String getPlaceType(PlaceTypes name) {

        // A Java switch on a null enum reference throws NullPointerException, so null must be
        // caught before the switch. Callers must therefore be ready for a null result.
        if (name == null) return null;

        // This starting value is returned unchanged for any constant that has no case below, so a
        // missing case gives no error.
        String typeValue = "";

        // Enum case labels are written unqualified, as Java requires. Each case ends in break, so
        // the order of the cases has no effect on the result.
        switch (name) {

            // Example: getPlaceType(PlaceTypes.accounting) enters this case, sets typeValue to
            // "accounting", breaks, and returns "accounting".
            case accounting:
                typeValue = "accounting";
                break;
            case airport:
                typeValue = "airport";
                break;
            case amusement_park:
                typeValue = "amusement_park";
                break;
            case aquarium:
                typeValue = "aquarium";
                break;
            case art_gallery:
                typeValue = "art_gallery";
                break;
            case atm:
                typeValue = "atm";
                break;
            case bakery:
                typeValue = "bakery";
                break;
            case bank:
                typeValue = "bank";
                break;
            case bar:
                typeValue = "bar";
                break;
            case beauty_salon:
                typeValue = "beauty_salon";
                break;
            case bicycle_store:
                typeValue = "bicycle_store";
                break;
            case book_store:
                typeValue = "book_store";
                break;
            case bowling_alley:
                typeValue = "bowling_alley";
                break;
            case bus_station:
                typeValue = "bus_station";
                break;
            case cafe:
                typeValue = "cafe";
                break;
            case campground:
                typeValue = "campground";
                break;
            case car_dealer:
                typeValue = "car_dealer";
                break;
            case car_rental:
                typeValue = "car_rental";
                break;
            case car_repair:
                typeValue = "car_repair";
                break;
            case car_wash:
                typeValue = "car_wash";
                break;
            case casino:
                typeValue = "casino";
                break;
            case cemetery:
                typeValue = "cemetery";
                break;
            case church:
                typeValue = "church";
                break;
            case city_hall:
                typeValue = "city_hall";
                break;
            case clothing_store:
                typeValue = "clothing_store";
                break;
            case convenience_store:
                typeValue = "convenience_store";
                break;
            case courthouse:
                typeValue = "courthouse";
                break;
            case dentist:
                typeValue = "dentist";
                break;
            case department_store:
                typeValue = "department_store";
                break;
            case doctor:
                typeValue = "doctor";
                break;
            case electrician:
                typeValue = "electrician";
                break;
            case electronics_store:
                typeValue = "electronics_store";
                break;
            case embassy:
                typeValue = "embassy";
                break;
            // A single-word constant maps to itself with no change, just as multi-word constants
            // keep their underscores.
            case establishment:
                typeValue = "establishment";
                break;
            case finance:
                typeValue = "finance";
                break;
            case fire_station:
                typeValue = "fire_station";
                break;
            case florist:
                typeValue = "florist";
                break;
            case food:
                typeValue = "food";
                break;
            case funeral_home:
                typeValue = "funeral_home";
                break;
            case furniture_store:
                typeValue = "furniture_store";
                break;
            case gas_station:
                typeValue = "gas_station";
                break;
            case general_contractor:
                typeValue = "general_contractor";
                break;
            case geocode:
                typeValue = "geocode";
                break;
            // Example with several words: grocery_or_supermarket keeps all three underscores, and
            // the result is exactly "grocery_or_supermarket". No spaces are added and the case is
            // not changed.
            case grocery_or_supermarket:
                typeValue = "grocery_or_supermarket";
                break;
            case gym:
                typeValue = "gym";
                break;
            case hair_care:
                typeValue = "hair_care";
                break;
            case hardware_store:
                typeValue = "hardware_store";
                break;
            case health:
                typeValue = "health";
                break;
            case hindu_temple:
                typeValue = "hindu_temple";
                break;
            case home_goods_store:
                typeValue = "home_goods_store";
                break;
            case hospital:
                typeValue = "hospital";
                break;
            case insurance_agency:
                typeValue = "insurance_agency";
                break;
            case jewelry_store:
                typeValue = "jewelry_store";
                break;
            case laundry:
                typeValue = "laundry";
                break;
            case lawyer:
                typeValue = "lawyer";
                break;
            case library:
                typeValue = "library";
                break;
            case liquor_store:
                typeValue = "liquor_store";
                break;
            // The longest name in the list still follows the rule that the returned text equals
            // the constant's name, character for character.
            case local_government_office:
                typeValue = "local_government_office";
                break;
            case locksmith:
                typeValue = "locksmith";
                break;
            case lodging:
                typeValue = "lodging";
                break;
            case meal_delivery:
                typeValue = "meal_delivery";
                break;
            case meal_takeaway:
                typeValue = "meal_takeaway";
                break;
            case mosque:
                typeValue = "mosque";
                break;
            case movie_rental:
                typeValue = "movie_rental";
                break;
            case movie_theater:
                typeValue = "movie_theater";
                break;
            case moving_company:
                typeValue = "moving_company";
                break;
            case museum:
                typeValue = "museum";
                break;
            case night_club:
                typeValue = "night_club";
                break;
            case painter:
                typeValue = "painter";
                break;
            case park:
                typeValue = "park";
                break;
            case parking:
                typeValue = "parking";
                break;
            case pet_store:
                typeValue = "pet_store";
                break;
            case pharmacy:
                typeValue = "pharmacy";
                break;
            case physiotherapist:
                typeValue = "physiotherapist";
                break;
            case place_of_worship:
                typeValue = "place_of_worship";
                break;
            case plumber:
                typeValue = "plumber";
                break;
            case police:
                typeValue = "police";
                break;
            case post_office:
                typeValue = "post_office";
                break;
            case real_estate_agency:
                typeValue = "real_estate_agency";
                break;
            case restaurant:
                typeValue = "restaurant";
                break;
            case roofing_contractor:
                typeValue = "roofing_contractor";
                break;
            // Example: rv_park returns "rv_park", with the abbreviation kept in lowercase like
            // every other value.
            case rv_park:
                typeValue = "rv_park";
                break;
            case school:
                typeValue = "school";
                break;
            case shoe_store:
                typeValue = "shoe_store";
                break;
            case shopping_mall:
                typeValue = "shopping_mall";
                break;
            case spa:
                typeValue = "spa";
                break;
            case stadium:
                typeValue = "stadium";
                break;
            case storage:
                typeValue = "storage";
                break;
            // Matching is on the exact enum constant, not on a text prefix, so store never falls
            // through into storage or the other way round. Each case has its own break.
            case store:
                typeValue = "store";
                break;
            case subway_station:
                typeValue = "subway_station";
                break;
            case synagogue:
                typeValue = "synagogue";
                break;
            case taxi_stand:
                typeValue = "taxi_stand";
                break;
            case train_station:
                typeValue = "train_station";
                break;
            case travel_agency:
                typeValue = "travel_agency";
                break;
            case university:
                typeValue = "university";
                break;
            case veterinary_care:
                typeValue = "veterinary_care";
                break;
            // Last case. A constant added to the enum also needs a case here with a string spelled
            // like its name, so the two lists stay in step.
            case zoo:
                typeValue = "zoo";
                break;

            // Every current constant is handled above, so this branch runs only for a constant
            // added later without its own case. It leaves typeValue unchanged.
            default:
                break;
        }
        // The one exit after the switch, returning whatever the matched case assigned, or the
        // initial value if no case matched.
        return typeValue;
    }
}
