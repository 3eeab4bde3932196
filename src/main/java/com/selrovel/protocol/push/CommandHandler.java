/*
 * Routes a request to the commands registered under its "cmd" header. Each command runs as a
 * separate IO executor task and receives the payload decoded as a string. Registrations live in
 * one static map shared by every instance, so register can be called before any handler exists. An
 * unknown command name gets an immediate BAD_REQUEST. Otherwise all matching commands share one
 * reply callback, and each call to it sends its own OK response.
 */
package com.selrovel.protocol.push;

import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.thread.IOExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandHandler implements Receive<Request, Response> {
     IOExecutor ioExecutor;
    public CommandHandler(IOExecutor ioExecutor) {
        this.ioExecutor = ioExecutor;
    }

    /**
     * Each list keeps registration order; adding the same command twice makes it run twice per
     * request.
     */
    private static Map<String, List<Command>> commandMap = new HashMap<String, List<Command>>();

    public static void register(String cmd, Command command) {
        List<Command> list = commandMap.get(cmd);
        if (list == null) {
            list = new ArrayList<Command>();
            commandMap.put(cmd, list);
        }
        list.add(command);
    }

    public void apply(final Request request, final Callback<Response> callback) {
        String cmd = request.header("cmd");
        String command;
        if (request.payload() != null) {
            // Decoded with the platform default charset; a request without a payload passes "" to
            // the commands.
            command = new String(request.payload());
        } else {
            command = "";
        }
        List<Command> list = commandMap.get(cmd);
        if (list == null) {
            Response response = Response.response(request, Constants.Status.BAD_REQUEST).build();
            callback.apply(response);
        } else {
            final Callback<String> cb = new Callback<String>() {
                @Override
                public void apply(String obj) {
                    Response response = Response.response(request, Constants.Status.OK).build();
                    // The command's result string becomes the OK response body, encoded with the
                    // default charset.
                    response.payload(obj.getBytes());
                    callback.apply(response);
                }
            };
            for (final Command cmmd : list) {
                // command is assigned in two branches, so it needs a final copy before the
                // anonymous task can capture it.
                final String s=command;
                ioExecutor.post(new IOExecutor.Task(cmd) {
                    @Override
                    public void run() {
                        cmmd.doExecute(s, cb);
                    }
                });

            }
        }
    }

    public interface Command {

        public void doExecute(String body, Callback<String> callback);
    }
}
