/*
 * Defines the fixed set of log entry kinds, each with an explicit numeric id and a display label.
 * fromId turns a number back into a constant by scanning every constant for a matching id, and
 * getS hands out the label. Ids run 1 to 82 without gaps, then jump to 90, 400, 401, 1001, 1002
 * and 10000. Any number not listed resolves to API_TASK_ACTIVITY rather than null.
 */
package com.braranex.veloDev.services.logs;

/**
 * Package-private, so only code in the logs package can name these constants directly.
 */
enum Subtitle {
    /**
     * fromId matches on the id, not on declaration order, so constants can be reordered freely.
     * Changing a number changes which constant existing values map to. If two constants ever
     * shared an id, fromId would return the one declared first.
     */
    CREATE_TASK(1, "Dodanie zadania"),
    REMOVE_TASK(2, "Usunięcie zadania"),
    CHANGE_TASK_TITLE(3, "Zmiana tytułu"),
    CHANGE_TASK_DESCRIPTION(4, "Zmiana opisu"),
    CHANGE_TASK_STATUS(5, "Zmiana statusu zadania"),
    CHANGE_TASK_CLIENT(6, "Zmiana klienta"),
    CHANGE_TASK_LEADER(7, "Zmiana lidera"),
    CHANGE_TASK_TERM(8, "Zmiana terminu"),
    CREATE_TASK_DETAIL(9, "Dodanie szczegółu"),
    REMOVE_TASK_DETAIL(10, "Usunięcie szczegółu"),
    CHANGE_TASK_DETAIL_STATUS(11, "Zmiana statusu szczegółu"),
    CHANGE_TASK_PROGRESS(12, "Zmiana postępu"),
    CHANGE_TASK_USER_STATUS(13, "Zmiana statusu uczestnika"),
    CREATE_NOTE(14, "Dodanie notatki"),
    REMOVE_NOTE(15, "Usunięcie notatki"),
    CHANGE_NOTE_DESCRIPTION(16, "Zmiana notatki"),
    ADD_FILE(17, "Dodanie pliku"),
    REMOVE_FILE(18, "Usunięcie pliku"),
    UPDATE_FILE(19, "Modyfikacja pliku"),
    ADD_USER(20, "Dodanie użytkownika"),
    REMOVE_USER(21, "Usunięcie użytkownika"),
    ADD_OBSERVER(22, "Dodanie obserwatora"),
    REMOVE_TASK_OBSERVER(23, "Usunięcie obserwatora"),
    CHANGE_TASK_USER_PROGRESS(24, "Zmiana postępu użytkownika"),
    CREATE_RCP(25, "Dodanie RCP"),
    REMOVE_RCP(26, "Usunięcie RCP"),
    CREATE_MEETING(27, "Dodanie spotkania"),
    REMOVE_MEETING(28, "Usunięcie spotkania"),
    CHANGE_MEETING_DATE(29, "Zmiana terminu spotkania"),
    CHANGE_MEETING_PLACE(30, "Zmiana miejsca spotkania"),
    CHANGE_MEETING_TITLE(31, "Zmiana tytułu spotkania"),
    CHANGE_MEETING_STATUS(32, "Zmiana statusu spotkania"),
    CHANGE_MEETING_TYPE(33, "Zmiana typu spotkania"),
    CHANGE_MEETING_USER_STATUS(34, ""),
    HANGE_MEETING_DESCRIPTION(35, "Zmiana opisu spotkania"),
    MANAGE_MEETING_USERS(36, "Zmiana uczestników spotkania"),
    ADD_MEETING_USER(37, "Dodanie uczestnika spotkania"),
    REMOVE_MEETING_USER(38, "Usunięcie spotkania"),
    CHANGE_TASK_USER_FINISHABLE(39, "Zmiana zezwolenia na skończenie zadania"),
    CHANGE_TASK_PRIORITY(40, "Zmiana priorytetu"),
    CREATE_ISSUE(41, "Dodanie zgłoszenia"),
    REMOVE_ISSUE(42, "Usunięcie zgłoszenia"),
    CHANGE_ISSUE_TITLE(43, "Zmiana tytułu zgłoszenia"),
    CHANGE_ISSUE_DESCRIPTION(44, "Zmiana opisu zgłoszenia"),
    CHANGE_ISSUE_STATUS(45, "Zmiana statusu zgłoszenia"),
    CHANGE_ISSUE_PRIORITY(46, "Zmiana priorytetu zgłoszenia"),
    CHANGE_ISSUE_FORWARDABLE(47, "Zmiana przekazywania zgłoszenia"),
    CHANGE_ISSUE_CATEGORY(48, "Zmiana kategorii zgłoszenia"),
    CHANGE_ISSUE_DEPARTMENT(49, "Zmiana działu zgłoszenia"),
    CHANGE_ISSUE_PERFORMER(50, "Zmiana wykonawcy zgłoszenia"),
    CREATE_ISSUE_MESSAGE(51, "Zmiana wiadomości zgłoszenia"),
    CREATE_ISSUE_ACTIVITY(52, "Dodanie aktywności zgłoszenia"),
    REMOVE_ISSUE_ACTIVITY(53, "Usunięcie aktywności w zgłoszeniu"),
    CHANGE_ISSUE_ACTIVITY(54, "Zmiana aktywności w zgłoszeniu"),
    CREATE_ISSUE_RCP(55, "Dodanie RCP do zgłoszenia"),
    ASSIGN_USER_TO_ISSUE(56, "Przypisanie użytkownika do zgłoszenia"),
    REMOVE_ISSUE_PERFORMER(57, "Usunięcie wykonawcy zgłoszenia"),
    CONFIRM_ISSUE_EXECUTION(58, "Potwierdzenie wykonania zgłoszenia"),
    UPLOAD_TASK_FILE(59, "Dodanie pliku do zgłoszenia"),
    REMOVE_ALL_TASK_FILES(60, "Usunięcie wszystkich plików zadania"),
    UPGRADE_TASK_FILE(61, "Aktualizacja pliku w zadaniu"),
    UPLOAD_ISSUE_FILE(62, "Dodanie pliku do zgłoszenia"),
    REMOVE_ALL_ISSUE_FILES(63, "Usunięcie wszystkich wersji pliku"),
    UPGRADE_ISSUE_FILE(64, "Aktualizacja pliku w zgłoszeniu"),
    REMOVE_SINGLE_ISSUE_FILE(65, "Usunięcie pliku zgłoszenia"),
    REMOVE_SINGLE_TASK_FILE(66, "Usunięcie pliku zadania"),
    ADD_ISSUE_OBSERVER(67, "Dodanie obserwatora zgłoszenia"),
    REMOVE_ISSUE_OBSERVER(68, "Usunięcie obserwatora zgłoszenia"),
    CONVERT_TASK_TO_ADVANCE(69, "Zmiana zadania na zaawansowane"),
    CHANGE_TASK_USER_SUBTASK_CREATE(70, "Zezwolenie na dodawanie podzadań"),
    CHANGE_ISSUE_MPK(71, "Zmiana MPK w zgłoszeniu"),
    ADD_TASK_OBSERVERS(72, "Dodanie obserwatorów zadania"),
    ADD_TASK_PARTICIPANTS(73, "Dodanie uczestników zadania"),
    ISSUE_RESET_DATES(74, "Zresetowanie dat zgłoszenia"),
    ISSUE_WAITING_FOR_CATEGORY_CHANGE_CONFIRMATION(75, "Oczekiwanie na potwierdzenie zmiany kategorii"),
    ISSUE_CATEGORY_CHANGE_APPROVED(76, "Potwierdzono zmiane kategorii"),
    ISSUE_CATEGORY_CHANGE_NOT_APPROVED(77, "Nie potwierdzono zmiany kategorii"),
    ISSUE_CHANGE_LEADER(78, "Zmiana lidera zgłoszenia"),
    TASK_REPIN(79, "Dodanie hamulca zadania"),
    TASK_CONFIRM_REPIN(80, "Wyrażono zgodę"),
    TASK_DECLINE_REPIN(81, "Nie wyrażono zgody"),
    TASK_CANCEL_REPIN(82, "Anulowanie hamulca"),
    /**
     * Numbering skips here: 83 to 89 have no constant, so fromId(85) falls through to
     * API_TASK_ACTIVITY.
     */
    MULTITIMER_ISSUE_RCP(90, "Dodanie RCP z timera"),
    UPDATE_RCP(400, "Aktualizacja rejestracji czasu pracy"),
    UPDATE_RCP_TIMERS(401, "Aktualizacja timerów"),
    CREATE_TASK_ACTIVITY(1001, "Dodanie aktywności do zadania"),
    REMOVE_TASK_ACTIVITY(1002, "Usunięcie aktywności zadania"),
    /**
     * Besides its own id 10000, this constant is what fromId returns for every unmatched id, for
     * example 0, 83 or a negative number, so the result alone cannot tell an unknown id from a
     * real 10000.
     */
    API_TASK_ACTIVITY(10000, "");

    /**
     * Lookup key compared by fromId; set once in the constructor and never changed.
     */
    private final int id;

    /**
     * Label that getS returns as is, with no formatting applied.
     */
    private final String text;

    Subtitle(int id, String text) {
        this.id = id;
        this.text = text;
    }

    /**
     * Walks values() in declaration order and returns the first constant whose id equals the
     * argument, for example 401 gives UPDATE_RCP_TIMERS. Each call builds a fresh array from
     * values() and scans it linearly, and the result is never null.
     */
    public static Subtitle fromId(int id) {
        for (Subtitle type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return API_TASK_ACTIVITY; // fallback for unknown ids
    }

    public String getS() {
        return text;
    }
}
