package licensing;

import com.hivemq.extension.sdk.api.annotations.NotNull;

import java.time.LocalDate;

import javax.inject.Singleton;

/**
 * Gives today's date to the licence checks.
 */
@Singleton
public class DateProvider {

    public @NotNull LocalDate getCurrentDate() {
        return LocalDate.now();
    }
}
