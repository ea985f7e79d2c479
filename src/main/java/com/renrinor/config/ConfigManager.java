package com.renrinor.config;

import com.renrinor.EntityManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The store is plain JSON in the config directory.
 *
 * <p>Loading is forgiving: problems are reported and defaults take their
 * place. A file that loads with problems is copied to a timestamped backup
 * next to it, and only the newest backups are kept.
 */
public final class ConfigManager {
    private static final String FILE_NAME = "entity-manager.json";
    public static final String EXPORT_NAME = "entity-manager-export.json";
    private static final String BACKUP_PREFIX = "entity-manager.backup-";
    private static final int MAX_BACKUPS = 5;
    /**
     * 16 MiB is 16,777,216 bytes. Both load and configuresSomething check it before reading, so an
     * oversized file is never read into memory.
     */
    private static final long MAX_FILE_BYTES = 16 * 1024 * 1024;
    /**
     * The fields run from year down to millisecond, so file names sort in time order, which
     * pruneBackups relies on. Two backups in the same millisecond share a name, and the later one
     * replaces the earlier.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS");

    /**
     * publish assigns a fresh sanitized copy, and volatile lets any thread read it without
     * locking.
     */
    private static volatile EntityManagerConfig active = new EntityManagerConfig();
    private static final AtomicInteger REVISION = new AtomicInteger();
    private static volatile List<String> lastProblems = List.of();

    /** Tickets let a slower write notice that a newer one has finished. */
    private static final AtomicLong SAVE_TICKETS = new AtomicLong();

    private static final Object WRITE_LOCK = new Object();
    /**
     * Guarded by WRITE_LOCK. The file reads in load and the copy in adoptFallback take the same
     * lock, so they never overlap a write or move.
     */
    private static long lastWrittenTicket;

    private ConfigManager() {
    }

    public static Path directory() {
        return FabricLoader.getInstance().getConfigDir().resolve("entity-manager");
    }

    public static Path file() {
        return directory().resolve(FILE_NAME);
    }

    public static EntityManagerConfig active() {
        return active;
    }

    /** Bumped by every publish, so listeners can notice a new configuration. */
    public static int revision() {
        return REVISION.get();
    }

    public static List<String> lastProblems() {
        return lastProblems;
    }

    /** Swap in a sanitized copy as the new live configuration. */
    public static void publish(EntityManagerConfig config) {
        // The caller's object is copied before sanitizing, so it is left unchanged and can still
        // be edited.
        EntityManagerConfig next = config.copy();
        next.sanitize();
        active = next;
        // The revision is bumped after the assignment. A listener that sees the new revision
        // therefore also reads the new config.
        REVISION.incrementAndGet();
    }

    /**
     * Read the file and make it live. A missing file means defaults, a
     * broken file means defaults plus reported problems. The returned list
     * is empty only when the file was taken as-is.
     */
    public static synchronized List<String> load() {
        Path path = file();
        // This runs before the existence check, so a fallback copied here is then loaded as the
        // file itself.
        adoptFallback(path);
        List<String> problems = new ArrayList<>();
        // config keeps these defaults whenever reading, parsing or ConfigJson.read throws.
        EntityManagerConfig config = new EntityManagerConfig();
        if (!Files.exists(path)) {
            EntityManager.LOGGER.info("No config at {}, writing defaults", path);
            try {
                // Default writes take a ticket as well, so they are ordered against saves made
                // from elsewhere.
                write(config, nextSaveTicket());
            } catch (IOException exception) {
                EntityManager.LOGGER.error("Could not write the default config to {}", path, exception);
                problems.add("could not write the default config: " + exception.getMessage());
            }
        } else {
            try {
                String text;
                synchronized (WRITE_LOCK) {
                    if (Files.size(path) > MAX_FILE_BYTES) {
                        throw new IOException("file is larger than " + MAX_FILE_BYTES + " bytes");
                    }
                    text = Files.readString(path, StandardCharsets.UTF_8);
                }
                // Only the read needs the lock. Parsing happens outside it.
                JsonElement root = JsonParser.parseString(text);
                ConfigJson.ReadResult result = ConfigJson.read(root);
                config = result.config;
                problems.addAll(result.problems);
            } catch (JsonParseException | IllegalStateException | StackOverflowError exception) {
                problems.add("file is not valid json (" + rootMessage(exception) + "); built-in defaults are in use");
            } catch (IOException | RuntimeException exception) {
                problems.add("file could not be read (" + rootMessage(exception) + "); built-in defaults are in use");
            }
            // A backup is taken only for an existing file that had problems. A missing file just
            // gets defaults written.
            if (!problems.isEmpty()) {
                EntityManager.LOGGER.error("Problems in config {}:", path);
                for (String problem : problems) {
                    EntityManager.LOGGER.error("  {}", problem);
                }
                backup(path);
            }
        }
        publish(config);
        lastProblems = List.copyOf(problems);
        EntityManager.LOGGER.info("Loaded {} configured {} from {}",
                config.entities.size(), config.entities.size() == 1 ? "entity" : "entities", path);
        return lastProblems;
    }

    /**
     * When the file is missing or configures no entity, copy over it the
     * first of these that does: the export in the mod's directory, the
     * export in the config root, or a config file in the config root.
     */
    private static void adoptFallback(Path path) {
        if (configuresSomething(path)) {
            return;
        }
        // This is the config root. directory() is the mod's own subdirectory inside it.
        Path configRoot = FabricLoader.getInstance().getConfigDir();
        for (Path candidate : List.of(
                directory().resolve(EXPORT_NAME),
                configRoot.resolve(EXPORT_NAME),
                configRoot.resolve(FILE_NAME))) {
            // Only the first candidate that configures something is used.
            if (!configuresSomething(candidate)) {
                continue;
            }
            try {
                synchronized (WRITE_LOCK) {
                    Files.createDirectories(path.getParent());
                    // A file that is there (unparsable, or with no entity) is backed up first, so it is not lost.
                    if (Files.exists(path)) {
                        backup(path);
                    }
                    Files.copy(candidate, path, StandardCopyOption.REPLACE_EXISTING);
                }
                EntityManager.LOGGER.warn("{} was missing or empty; using {} instead (copied over it)", path, candidate);
            } catch (IOException exception) {
                EntityManager.LOGGER.error("Could not copy {} to {}", candidate, path, exception);
            }
            // A failed copy still ends the search, and load then reads whatever is at path.
            return;
        }
    }

    private static boolean configuresSomething(Path path) {
        try {
            // Any read or parse failure counts as configuring nothing. An existing but unparsable
            // main file is therefore replaced, after a backup, when a usable fallback exists.
            if (!Files.isRegularFile(path) || Files.size(path) > MAX_FILE_BYTES) {
                return false;
            }
            JsonElement root = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8));
            if (!root.isJsonObject() || !root.getAsJsonObject().has("entities")) {
                return false;
            }
            JsonElement entities = root.getAsJsonObject().get("entities");
            // True only for a JSON object whose "entities" member is itself a non-empty object.
            return entities.isJsonObject() && entities.getAsJsonObject().size() > 0;
        } catch (IOException | RuntimeException | StackOverflowError exception) {
            return false;
        }
    }

    /** Call before serializing. */
    public static long nextSaveTicket() {
        // Tickets are taken before serializing, so their order matches the order of the snapshots.
        return SAVE_TICKETS.incrementAndGet();
    }

    /**
     * Write the file atomically: a temp file in the same directory is moved
     * over the target, so a crash mid-write can only lose the move, never
     * the old content. A write carrying a stale ticket is dropped, so two
     * saves racing each other cannot land out of order.
     */
    public static void write(EntityManagerConfig config, long ticket) throws IOException {
        // Serializing outside the lock keeps the critical section down to file work.
        String text = ConfigJson.write(config);
        synchronized (WRITE_LOCK) {
            // Strictly less, so a ticket equal to the last written one still writes.
            if (ticket < lastWrittenTicket) {
                return;
            }
            Path target = file();
            Files.createDirectories(target.getParent());
            // A fixed temp name is enough because every writer holds WRITE_LOCK.
            Path temp = target.resolveSibling(FILE_NAME + ".tmp");
            Files.writeString(temp, text, StandardCharsets.UTF_8);
            try {
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException exception) {
                // On file systems without atomic moves, this falls back to a plain replacing move.
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
            }
            // The ticket is recorded only after the move succeeds. A failed write leaves the next
            // write free to proceed.
            lastWrittenTicket = ticket;
        }
    }

    private static void backup(Path path) {
        try {
            String stamp = LocalDateTime.now().format(STAMP);
            Path copy = path.resolveSibling(BACKUP_PREFIX + stamp + ".json");
            Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
            EntityManager.LOGGER.error("The original file was copied to {}", copy.getFileName());
            pruneBackups(path.getParent());
        } catch (IOException exception) {
            EntityManager.LOGGER.error("Could not back up {}", path, exception);
        }
    }

    private static void pruneBackups(Path directory) throws IOException {
        List<Path> backups;
        try (Stream<Path> entries = Files.list(directory)) {
            backups = entries
                    .filter(path -> path.getFileName().toString().startsWith(BACKUP_PREFIX))
                    .sorted(Comparator.comparing(path -> path.getFileName().toString()))
                    .toList();
        }
        // With 7 backups this deletes indices 0 and 1, the two oldest, and keeps 5. With 5 or
        // fewer, the loop does not run.
        for (int i = 0; i < backups.size() - MAX_BACKUPS; i++) {
            Files.deleteIfExists(backups.get(i));
        }
    }

    private static String rootMessage(Throwable throwable) {
        Throwable current = throwable;
        // Reports the deepest cause. When it has no message, its simple class name is used.
        while (current.getCause() != null) {
            current = current.getCause();
        }
        String message = current.getMessage();
        return message == null ? current.getClass().getSimpleName() : message;
    }
}
