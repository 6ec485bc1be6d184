package com.obsadex.client.remote;

import com.obsadex.common.functionality.description.DevicePerformance;

import java.util.UUID;

/**
 * Удаленный контроль клиента.
 * <p>Encoding: UTF-8</p>
 */
public interface IRemoteCommandV2 {
    /**
     * Обновляет производительность на клиенте.
     * @param devicePerformance
     * @throws Throwable
     */
    public void updateDevicePerformance(DevicePerformance devicePerformance) throws Throwable;
    /**
     * Выполняет подключение.
     * @throws Throwable
     */
    public void connect() throws Throwable;
    /**
     * Запускает проект по его UUID.
     * @param guid
     * @throws Throwable
     */
    public void startProject(UUID guid) throws Throwable;
    /**
     * Обновляет шаблон.
     * @throws Throwable
     */
    public void refreshTemplate() throws Throwable;
    /**
     * Отсылает отчет.
     * @param subject
     * @param message
     * @throws Throwable
     */
    public void sendReport(String subject, String message) throws Throwable;
    /**
     * Запрашивает права авторизованного пользователя.
     * @throws Throwable
     */
    public void getUserPermission() throws Throwable;
    /**
     * Сбрасывает журнал изменений.
     * @throws Throwable
     */
    public void resetChangeJournal() throws Throwable;
}
