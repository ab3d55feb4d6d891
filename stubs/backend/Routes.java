// Backend stand-in (plain stand-in for the app's server): the paths it answers, one Backend.on(...) line group each.
// Key = the path without host, leading "/" and ".html" ("/user/user.html" -> "user/user"); return the JSON body.
package backend;

class Routes {
    static void register() {
        AccountPaths.register();
        AlbumPaths.register();
        MainPaths.register();
        ShopPaths.register();
        TeacherPaths.register();
        UploadPaths.register();
        WalletPaths.register();
    }
}
