package com.obsadex.client.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.serialization.JsonSerializer;

/**
 * Класс для парсинга данных о файлах и папках.
 * <p>Encoding: UTF-8</p>
 */
public final class JsonFileFolder {
    /**
     * Возвращает десериализованное значение.
     * @param json
     * @return
     */
    public static JsonFileFolder deserialize(final String json) {
        // JSON keys in this class are lower-case ("root", "files", "directories"), unlike the
        // capitalised keys in JsonBackupJob and JsonException.
        return (JsonFileFolder) JsonSerializer.deserialize(json, JsonFileFolder.class);
    }
    /**
     * Возвращает сериализованное значение.
     * @param jsonFileFolder
     * @return
     */
    public static String serialize(final JsonFileFolder jsonFileFolder) {
        return JsonSerializer.serialize(jsonFileFolder);
    }
    /**
     * Поле, содержит название(путь) удаленной директории.
     */
    @Expose
    @SerializedName("root")
    private String root;
    /**
     * Поле, содержит список удаленных файлов.
     */
    @Expose
    @SerializedName("files")
    private String[] files;
    /**
     * Поле, содержит список удаленных директорий.
     */
    @Expose
    @SerializedName("directories")
    private String[] directories;
    /**
     * Конструктор.
     * @param root - root
     * @param files - файлы
     * @param directories - папки
     */
    public JsonFileFolder(final String root, final String[] files, final String[] directories) {
        // The arrays are kept as given, not copied, so later changes by the caller appear here and
        // in serialized output. Null arrays are accepted.
        this.root = root;
        this.files = files;
        this.directories = directories;
    }
    /**
     * Дает значение корню - поле root.
     * @return root.
     */
    public String getRootPath() {
        return this.root;
    }
    /**
     * Задает значение корню - поле root.
     * @param path root.
     */
    public void setRootPath(final String path) {
        this.root = path;
    }
    /**
     * Дает значение массиву файлов, поле files.
     * @return files
     */
    public String[] getFilesPaths() {
        // Returns the stored array itself, so a caller that modifies it changes this object.
        return this.files;
    }
    /**
     * Задает значение массиву файлов, поле files.
     * @param paths files
     */
    public void setFilesPaths(final String[] paths) {
        this.files = paths;
    }
    /**
     * Дает значение массиву папок, поле directories.
     * @return directories.
     */
    public String[] getDirectoriesPaths() {
        return this.directories;
    }
    /**
     * Задает значение массиву папок, поле directories.
     * @param paths directories.
     */
    public void setDirectoriesPaths(final String[] paths) {
        this.directories = paths;
    }
    /**
     * Метод сериализации.
     * @return
     */
    public String serialize() {
        // Delegates to the static serialize, so both produce the same JSON.
        return JsonFileFolder.serialize(this);
    }
}
