package ui.viewstate;

public interface ViewStateOwner {
}
